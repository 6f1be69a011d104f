package sybeLia;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The prefix that hands one command line to the OS shell.
 */
public class OsShellCommander {

    public static String[] getCommander() {
        if (SystemCommander.getOsType() == SystemCommander.OsType.Windows) {
            // "/c" and "-c" make the shell run the next argument and then exit.
            return new String[]{"cmd.exe", "/c"};
        }
        return new String[]{"/bin/sh", "-c"};
    }

    public static ArrayList<String> getCommanderArrayList() {
        return new ArrayList<String>(Arrays.asList(getCommander()));
    }

    /**
     * The shell prefix with the whole command line as one more element.
     */
    public static ArrayList<String> getCommanderArrayList(String cmdLine) {
        ArrayList<String> commands = getCommanderArrayList();
        // The whole line goes in as one argument, so the shell does the splitting, quoting and
        // piping. Each call returns a new list that callers may add to.
        commands.add(cmdLine);
        return commands;
    }
}
