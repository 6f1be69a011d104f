/*
 * Loads a plugin folder into a panel: readPluginDirJAR puts the folder's jars and those in its lib
 * subfolder on a new class loader, picks the entry class, and constructs it. Only jars directly in
 * the folder are searched for an entry; lib jars just supply classes. isPanel decides what counts
 * as an entry, for both the manifest route and the class scan.
 */
package Plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JPanel;

import brasalor.GUIexcutors.TBtools;
import sybeLia.DevTools;

/**
 * Loads an installed plugin. Its folder's jars (and lib/ jars) go into a class loader under the
 * program's own; the entry is the Main-Class of a jar manifest when that class is a JPanel, else
 * the one public JPanel subclass with a public no-argument constructor in the folder's jars.
 */
public class PluginUtils {

    /**
     * {plugin name (the folder's name), a new instance of its panel}.
     */
    public static Object[] readPluginDirJAR(File dir) throws MalformedURLException, ClassNotFoundException, NoSuchMethodException,
            InstantiationException, IllegalAccessException, InvocationTargetException {
        ArrayList<File> jars = new ArrayList<File>();
        ArrayList<URL> urls = new ArrayList<URL>();
        // listFiles returns null for a missing lib folder, which the loop's null check turns into
        // no jars.
        for (File folder : new File[]{dir, new File(dir, "lib")}) {
            File[] files = folder.listFiles((d, name) -> name.endsWith(".jar"));
            for (int i = 0; files != null && i < files.length; i++) {
                if (folder == dir) {
                    jars.add(files[i]);
                }
                urls.add(files[i].toURI().toURL());
            }
        }
        // Delegates to the program's own loader first, so JPanel and TBtools classes are shared
        // and the cast to JPanel below holds.
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), TBtools.class.getClassLoader());
        String entry = null;
        ArrayList<String> panels = new ArrayList<String>();
        for (File jar : jars) {
            try (JarFile jf = new JarFile(jar)) {
                Manifest manifest = jf.getManifest();
                String main = manifest == null ? null : manifest.getMainAttributes().getValue("Main-Class");
                // The first jar whose Main-Class is a panel decides the entry and ends the scan;
                // panels gathered from earlier jars are then ignored.
                if (main != null && isPanel(main, loader)) {
                    entry = main;
                    break;
                }
                Enumeration<JarEntry> entries = jf.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // Names with '$' are nested or anonymous classes and are not candidates;
                    // a/b/Tool.class becomes a.b.Tool.
                    if (name.endsWith(".class") && !name.contains("$")) {
                        String className = name.substring(0, name.length() - 6).replace('/', '.');
                        if (isPanel(className, loader)) {
                            panels.add(className);
                        }
                    }
                }
            } catch (IOException e) {
                DevTools.recordLog("Fail to read " + jar + ": " + e.getMessage());
            }
        }
        // Without a manifest entry exactly one candidate must exist; none, or two or more, ends in
        // the exception listing them.
        if (entry == null && panels.size() == 1) {
            entry = panels.get(0);
        }
        if (entry == null) {
            throw new ClassNotFoundException("No single plugin panel found in " + dir + ": " + panels);
        }
        // Set so plugin code that loads through the context class loader finds the plugin's own
        // classes.
        Thread.currentThread().setContextClassLoader(loader);
        JPanel panel = (JPanel) Class.forName(entry, true, loader).getDeclaredConstructor().newInstance();
        return new Object[]{dir.getName(), panel};
    }

    private static boolean isPanel(String className, ClassLoader loader) {
        try {
            // Loaded without initializing; a missing public no-argument constructor, an absent
            // class or a failing link all give false.
            Class<?> c = Class.forName(className, false, loader);
            return JPanel.class.isAssignableFrom(c) && Modifier.isPublic(c.getModifiers()) && !Modifier.isAbstract(c.getModifiers())
                    && Modifier.isPublic(c.getDeclaredConstructor().getModifiers());
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }
}
