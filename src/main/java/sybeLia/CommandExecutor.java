package sybeLia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;

public class CommandExecutor {

    /**
     * Runs the command, waits for it and returns its exit code with all it printed.
     */
    public static CommandResult excuCommandWithPipe(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).start();
        StringBuilder out = new StringBuilder();
        StringBuilder err = new StringBuilder();
        // Both streams are read on their own threads while waiting. If a pipe fills up, the child
        // blocks and waitFor would never return.
        Thread outThread = drain(new BufferedReader(new InputStreamReader(p.getInputStream())), out, null);
        Thread errThread = drain(new BufferedReader(new InputStreamReader(p.getErrorStream())), err, null);
        int exit = p.waitFor();
        // Joining after waitFor makes sure all output has been read before the result is built.
        outThread.join();
        errThread.join();
        return new CommandResult(exit, out.toString(), err.toString());
    }

    /**
     * Starts the command in workDir and hands its process and output readers back without
     * waiting; the caller drains them.
     */
    public static void excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(List<String> cmd, String workDir, CommandStream out) throws IOException {
        // The process starts in workDir. If the folder does not exist, start throws IOException.
        Process p = new ProcessBuilder(cmd).directory(new File(workDir)).start();
        out.process = p;
        out.stdOutBr = new BufferedReader(new InputStreamReader(p.getInputStream()));
        out.stdErrBr = new BufferedReader(new InputStreamReader(p.getErrorStream()));
    }

    /**
     * Echoes both streams to stderr and returns when both have ended.
     */
    public static void processCommandStreamSTDOUTandSTDERR(CommandStream cs) {
        Thread outThread = drain(cs.getStdOutBr(), null, System.err);
        Thread errThread = drain(cs.getStdErrBr(), null, System.err);
        try {
            outThread.join();
            errThread.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the method returns without waiting for the
            // readers to finish.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The canonical path, quoted when it holds white space.
     */
    public static String prettyFilePath(File f) throws IOException {
        String path = f.getCanonicalPath();
        // Any whitespace triggers quoting: "/a b/c" becomes "\"/a b/c\"".
        return path.matches(".*\\s.*") ? "\"" + path + "\"" : path;
    }

    /**
     * This reader uses the platform's default charset.
     */
    static Thread drain(InputStream in, PrintStream echo) {
        return drain(new BufferedReader(new InputStreamReader(in)), null, echo);
    }

    private static Thread drain(final BufferedReader br, final StringBuilder keep, final PrintStream echo) {
        Thread t = new Thread(() -> {
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    if (keep != null) {
                        // Each line is stored with '\n', whatever the original line ending. A
                        // final '\n' is added even if the output lacked one.
                        keep.append(line).append('\n');
                    }
                    if (echo != null) {
                        echo.println(line);
                    }
                }
            } catch (IOException e) {
                // A read error ends this stream's loop, and the text read before it is kept.
                DevTools.recordLog(e.getMessage());
            }
        });
        t.start();
        return t;
    }
}
