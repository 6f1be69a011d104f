/*
 * Describes one command variable by its free-text description, value type and mode, with toString
 * printing all three fields.
 */
package brasalor.bioPipe;

public class ModuleVar {

    public String description;
    public VARTYPE type;
    public VARMODE mode;

    @Override
    public String toString() {
        return "ModuleVar{" + "description=" + description + ", type=" + type + ", mode=" + mode + '}';
    }

    public static enum VARTYPE {
        File, Directory, Text, Number, Boolean
    }
    public static enum VARMODE {
        INPUT, OUTPUT, COMM
    } //数据输入 输出与通信三种方式
}
