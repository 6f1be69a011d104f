package sybeLia;

/**
 * The exit code and the two output streams of one finished process. Each output line ends in '\n'.
 */
public class CommandResult {

    private final int exitID;
    private final String stdout;
    private final String stderr;

    public CommandResult(int exitID, String stdout, String stderr) {
        this.exitID = exitID;
        this.stdout = stdout;
        this.stderr = stderr;
    }

    public int getExitID() {
        return exitID;
    }

    public String getStdout() {
        return stdout;
    }

    public String getStderr() {
        return stderr;
    }
}
