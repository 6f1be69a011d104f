package sybeLia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Runs a list of command lines, one after another, through the OS shell.
 */
public class SystemCommander {

    public enum OsType {
        Windows, Mac, Linux
    }

    /**
     * The OS is read once per instance.
     */
    private final OsType curOs = getOsType();
    private ArrayList<String> winCommands;
    private ArrayList<String> crossPlatformCommands = new ArrayList<String>();

    public static OsType getOsType() {
        // "darwin" also counts as Mac. Any OS not matched as Windows or Mac is treated as Linux.
        String os = System.getProperty("os.name").toLowerCase();
        if (os.contains("win")) {
            return OsType.Windows;
        }
        if (os.contains("mac") || os.contains("darwin")) {
            return OsType.Mac;
        }
        return OsType.Linux;
    }

    public OsType getCurOs() {
        return curOs;
    }

    /**
     * The commands used on Windows only.
     */
    public void setWinCommandsArr(ArrayList<String> commands) {
        winCommands = commands;
    }

    /**
     * The commands used on every OS (on Windows unless Windows commands are set).
     */
    public void setCrossPlatformCommand(ArrayList<String> commands) {
        crossPlatformCommands = commands;
    }

    private ArrayList<String> commands() {
        // Windows commands replace the shared ones only when set. An empty list still replaces
        // them and runs nothing.
        return (curOs == OsType.Windows && winCommands != null) ? winCommands : crossPlatformCommands;
    }

    /**
     * Stderr is merged into stdout and echoed; waitFor=false starts each command and returns at
     * once, leaving it running.
     */
    public void excuteCommandsAndOutputMergedStd(String workDir, boolean waitFor) throws IOException, InterruptedException {
        for (String cmd : commands()) {
            ProcessBuilder pb = new ProcessBuilder(OsShellCommander.getCommanderArrayList(cmd))
                    .directory(new File(workDir)).redirectErrorStream(true);
            if (!waitFor) {
                // Output goes straight to this JVM's stdout. The next command starts without
                // waiting, so commands may overlap.
                pb.redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
                continue;
            }
            Process p = pb.start();
            // Draining starts before waitFor so a full pipe can't block the child. Exit codes are
            // not checked here.
            Thread out = CommandExecutor.drain(p.getInputStream(), System.out);
            p.waitFor();
            out.join();
        }
    }

    /**
     * binDir goes first on PATH; stdout goes to System.out and stderr to System.err. Waits for
     * each command.
     */
    public void excuteCommandsAndOutputStdOrSte(String workDir, String binDir) throws IOException, InterruptedException {
        for (String cmd : commands()) {
            ProcessBuilder pb = new ProcessBuilder(OsShellCommander.getCommanderArrayList(cmd)).directory(new File(workDir));
            Map<String, String> env = pb.environment();
            String pathKey = curOs == OsType.Windows ? "Path" : "PATH";
            // Prepending keeps the rest of PATH. Example on Unix: binDir /opt/bin with PATH
            // /usr/bin gives /opt/bin:/usr/bin.
            env.put(pathKey, binDir + File.pathSeparator + env.getOrDefault(pathKey, ""));
            Process p = pb.start();
            Thread out = CommandExecutor.drain(p.getInputStream(), System.out);
            Thread err = CommandExecutor.drain(p.getErrorStream(), System.err);
            int exit = p.waitFor();
            out.join();
            err.join();
            // A failing command is only logged, and the loop goes on to the next one.
            if (exit != 0) {
                DevTools.recordLog("Command exited with " + exit + ": " + cmd);
            }
        }
    }
}
