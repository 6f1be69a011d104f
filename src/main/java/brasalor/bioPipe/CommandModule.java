/*
 * Holds a command's name, label, parameter string and variable descriptors in public fields;
 * toString prints all four, and PIPEMODE names three modes.
 */
package brasalor.bioPipe;

import java.util.ArrayList;

public class CommandModule {

    public String name;
    public String label;
    public String parameters;
    public ArrayList<ModuleVar> varArray;

    @Override
    public String toString() {
        return "CommandModule{" + "name=" + name + ", label=" + label + ", parameters=" + parameters + ", varArray=" + varArray + '}';
    }

    public static enum PIPEMODE {
        PAR, PIPE, NODE
    }
}
