/*
 * Calls a method on a class known only by name, for callers that need no return value. execute
 * loads the class, tries to open its package if it sits in a named module, and optionally gets a
 * receiver from a no-argument static method. It then looks up the target method by the runtime
 * types of the arguments, checks those arguments, and invokes it. Failures are printed to standard
 * error rather than thrown. Two static ConcurrentHashMaps shared by all callers cache looked-up
 * methods and factory results, so a factory's non-null result is reused for the life of the JVM.
 */
package CalraBex.utils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 安全反射执行器（适用于无需返回值的反射调用场景）
 * 自动处理模块访问和常见异常
 */
public class SafeReflectExecutor {
    /**
     * Keys have the form "pkg.Class#method(Type,Type)", built from simple type names by
     * buildMethodCacheKey.
     */
    private static final Map<String, Method> METHOD_CACHE = new ConcurrentHashMap<>();
    /**
     * Keyed by "pkg.Class#factoryMethod". A null factory result is not stored, because
     * computeIfAbsent records no mapping for null.
     */
    private static final Map<String, Object> INSTANCE_CACHE = new ConcurrentHashMap<>();

    /**
     * 执行反射调用（自动处理模块访问）
     *
     * @param className      完整类名
     * @param instanceMethod 获取实例的静态方法名（null表示静态方法）
     * @param targetMethod   目标方法名
     * @param params         方法参数
     */
    public static void execute(String className, String instanceMethod, String targetMethod, Object... params) {
        // Order matters here. The argument types first choose the method, then validateParameters
        // checks the arguments against that method's declared types before the call is made.
        try {
            // 1. 加载类并自动处理模块
            Class<?> clazz = loadClassWithModuleCheck(className);

            // 2. 获取实例对象
            Object instance = resolveInstance(clazz, instanceMethod);

            // 3. 获取目标方法
            Method method = resolveMethod(clazz, targetMethod, params);

            // 4. 类型安全校验
            validateParameters(method, params);

            // 5. 执行调用
            method.invoke(instance, params);

        } catch (ReflectiveOperationException e) {
            // Checked reflection exceptions from forName and invoke arrive here. Lookup failures
            // raised inside the cache lambdas arrive wrapped in RuntimeException and reach the
            // last catch instead.
            handleReflectionError(e, className, targetMethod);
        } catch (IllegalArgumentException e) {
            // This catch must come before RuntimeException because IllegalArgumentException is its
            // subclass. It receives validateParameters' messages and any argument rejection raised
            // by invoke itself.
            System.err.println("[参数错误] " + e.getMessage());
        } catch (RuntimeException e) {
            System.err.println("[运行时错误] " + e.getMessage());
            e.printStackTrace();
        }
    }

    // ----------- 核心方法 -----------

    /**
     * 加载类并处理模块访问
     */
    private static Class<?> loadClassWithModuleCheck(String className) throws ClassNotFoundException {
        // Class.forName also initializes the class, so its static initializers run before any
        // module or method handling.
        Class<?> clazz = Class.forName(className);
        handleModuleAccess(clazz);
        return clazz;
    }

    /**
     * 针对 JDK 模块的处理（Java 9+）
     */
    private static void handleModuleAccess(Class<?> clazz) {
        try {
            Module module = clazz.getModule();
            // Classes in the unnamed module, which is where ordinary classpath code lives, skip
            // this step. Only a named module whose package is not already open goes on.
            if (module.isNamed() && !module.isOpen(clazz.getPackageName())) {
                // 自动打开模块访问权限
                Method addOpens = Module.class.getDeclaredMethod("addOpens", String.class);
                addOpens.setAccessible(true);
                addOpens.invoke(module, clazz.getPackageName());
            }
        } catch (Exception e) {
            // 无法自动处理时提示用户配置
            System.err.println("需要添加JVM参数：--add-opens " + clazz.getModule().getName() + "/" + clazz.getPackageName() + "=ALL-UNNAMED");
        }
    }

    /**
     * 解析目标方法（带缓存）
     */
    private static Method resolveMethod(Class<?> clazz, String methodName, Object... params)
            throws NoSuchMethodException {
        // For example, the arguments ("x", 5) give the types (String, int).
        Class<?>[] paramTypes = parseParameterTypes(params);
        String cacheKey = buildMethodCacheKey(clazz, methodName, paramTypes);

        // getMethod finds only public methods, inherited ones included, and needs exact parameter
        // types. A method declaring a supertype, such as Object for a String argument, is
        // therefore not found here unless that argument is null or a File.
        return METHOD_CACHE.computeIfAbsent(cacheKey, k -> {
            try {
                return clazz.getMethod(methodName, paramTypes);
            } catch (NoSuchMethodException ex) {
                // A checked exception cannot leave the lambda, so it is wrapped. No cache entry is
                // made when the lookup fails.
                throw new RuntimeException("Method not found: " + ex.getMessage(), ex);
            }
        });
    }

    private static String buildMethodCacheKey(Class<?> clazz, String method, Class<?>[] params) {
        StringBuilder key = new StringBuilder(clazz.getName())
                .append("#").append(method)
                .append("(");
        // Example: class "a.B", method "m" and types (String, File) build "a.B#m(String,File,".
        // The class name guarantees the builder is non-empty, so the substring branch drops the
        // last comma and gives "a.B#m(String,File)".
        for (Class<?> type : params) key.append(type.getSimpleName()).append(",");
        return key.length() > 0 ? key.substring(0, key.length()-1) + ")" : "()";
    }

    /**
     * 解析参数类型（包装类转原始类型）
     */
    private static Class<?>[] parseParameterTypes(Object... params) {
        // Null or absent arguments look up a method with no parameters.
        if (params == null || params.length == 0) return new Class<?>[0];

        Class<?>[] types = new Class<?>[params.length];
        for (int i = 0; i < params.length; i++) {
            if (params[i] == null) {
                // A null argument has no runtime type, so only a method declaring Object in that
                // position will match.
                types[i] = Object.class;
            } else {
                Class<?> actualType = params[i].getClass();
                // Wrappers become primitives, so an Integer 5 selects m(int) rather than
                // m(Integer).
                types[i] = primitiveWrapperMapping.getOrDefault(actualType, actualType);
                // Any File subclass is looked up as File, so the target method must declare File
                // exactly in that position.
                if(File.class.isAssignableFrom(types[i])){
                    // File子类统一按File类型查找方法
                    types[i] = File.class;
                }

            }
        }
        return types;
    }

    // 基础类型映射表
    private static final Map<Class<?>, Class<?>> primitiveWrapperMapping = new HashMap<>();
    static {
        // Maps the eight wrappers to their primitives. The map is used both to pick overloads and
        // to accept boxed arguments for primitive parameters; it is filled once in this static
        // initializer and only read afterwards.
        primitiveWrapperMapping.put(Integer.class, int.class);
        primitiveWrapperMapping.put(Double.class, double.class);
        primitiveWrapperMapping.put(Boolean.class, boolean.class);
        primitiveWrapperMapping.put(Long.class, long.class);
        primitiveWrapperMapping.put(Float.class, float.class);
        primitiveWrapperMapping.put(Character.class, char.class);
        primitiveWrapperMapping.put(Byte.class, byte.class);
        primitiveWrapperMapping.put(Short.class, short.class);
    }
    /**
     * 通过无参静态方法获取实例对象（带缓存）
     */
    private static Object resolveInstance(Class<?> clazz, String instanceMethod)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // A null factory name means a static target, whose invoke ignores the null receiver.
        if (instanceMethod == null) return null;

        String cacheKey = clazz.getName() + "#" + instanceMethod;
        return INSTANCE_CACHE.computeIfAbsent(cacheKey, k -> {
            try {
                // The factory must be public and take no arguments, and it must be static because
                // it is invoked with a null receiver.
                Method method = clazz.getMethod(instanceMethod);
                return method.invoke(null);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Instance method missing: " + e.getMessage(), e);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new RuntimeException("Instantiation failed: " + e.getMessage(), e);
            }
        });
    }

    /**
     * 参数类型安全校验
     */
    private static void validateParameters(Method method, Object... params) {
        Class<?>[] paramTypes = method.getParameterTypes();
        // Counts are compared first so that the index loop below stays within both arrays.
        if (paramTypes.length != params.length) {
            throw new IllegalArgumentException(
                    "参数数量错误，需要 " + paramTypes.length + " 个，实际收到 " + params.length);
        }

        for (int i = 0; i < paramTypes.length; i++) {
            if (params[i] == null) {
                // A null value cannot be unboxed into a primitive parameter, so it is rejected
                // here.
                if (paramTypes[i].isPrimitive()) {
                    throw new IllegalArgumentException(
                            "参数 " + (i+1) + " 不能为null（原始类型: " + paramTypes[i] + ")");
                }
            } else {
                Class<?> expected = paramTypes[i];
                Class<?> actual = params[i].getClass();

                if (!isCompatibleType(expected, actual)) {
                    throw new IllegalArgumentException(
                            "参数 " + (i+1) + " 类型不匹配，需要 " + expected.getSimpleName() +
                                    "，实际为 " + actual.getSimpleName());
                }
            }
        }
    }

    private static boolean isCompatibleType(Class<?> expected, Class<?> actual) {
        // 类继承关系
        if (expected.isAssignableFrom(actual)) return true;
        // 处理自动装箱拆箱
        if (expected.isPrimitive()) {
            // Example: expected int and actual Integer; the map turns Integer into int, which
            // equals the expected type, so the argument is accepted.
            return primitiveWrapperMapping.getOrDefault(actual, actual) == expected;
        }
        return false;
    }

    /**
     * 统一异常处理中心
     */
    private static void handleReflectionError(ReflectiveOperationException ex, String className, String methodName) {
        // Each reflection failure type prints its own hints; an exception type not listed here
        // prints nothing.
        if (ex instanceof ClassNotFoundException) {
            System.err.println("[Class Not Found] " + className);
            System.err.println("Possible solutions:");
            System.err.println("1. Check classpath configuration");
            System.err.println("2. Verify dependency JARs");
        } else if (ex instanceof NoSuchMethodException) {
            System.err.println("[Method Missing] " + methodName);
            System.err.println("Check method signature for:");
            System.err.println("• Correct name\n• Proper parameter types");
            // Loads the class by name again only to list its public methods with their parameter
            // types.
            printClassMethods(className);
        } else if (ex instanceof IllegalAccessException) {
            System.err.println("[Access Denied] " + methodName);
            System.err.println("Required steps:");
            System.err.println("1. Check access modifiers\n2. Configure module opens");
        } else if (ex instanceof InvocationTargetException) {
            // The cause is the exception thrown by the target method itself, not by the reflection
            // machinery.
            Throwable cause = ((InvocationTargetException) ex).getCause();
            System.err.println("[Execution Error] " + cause.getClass().getSimpleName());
            System.err.println("Details: " + cause.getMessage());
            cause.printStackTrace();
        }
    }

    private static void printClassMethods(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            System.err.println("Available methods:");
            for (Method m : clazz.getMethods()) {
                System.err.println("• " + m.getName() + Arrays.toString(m.getParameterTypes()));
            }
        } catch (Exception e) {
            System.err.println("Failed to list methods: " + e.getMessage());
        }
    }

    // ----------- 便捷调用方法 -----------

    /**
     * 简化静态方法调用
     */
    public static void callStatic(String className, String methodName, Object... params) {
        // Passing null as the factory name makes execute call the target with no receiver.
        execute(className, null, methodName, params);
    }


    /**
     * 下载文件并显示进度
     */
    public static void downloadFile(String url,File saveFile) {
        // The two arguments resolve to (String, File), so the named class must have a public
        // static method with exactly those parameter types.
        callStatic("com.tbtools.QuickDownloadContent",
                "downloadFileWithProgress",
                url,saveFile);
    }



    public static void main(String[] args) {
        // Exercises the static path first, then the instance path that goes through a named
        // factory method.
        downloadFile("https://example.com/plugin.tbstore", new File("plugin.tbstore"));
        execute("java.util.ArrayList",
                "new",
                "add",
                "testElement");
    }
}
