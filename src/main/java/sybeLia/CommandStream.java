package sybeLia;

import java.io.BufferedReader;

/**
 * A started process with readers on its stdout and stderr, filled by CommandExecutor.
 */
public class CommandStream {

    /**
     * These stay null until CommandExecutor starts a process and fills them in.
     */
    Process process;
    BufferedReader stdOutBr;
    BufferedReader stdErrBr;

    public Process getProcess() {
        return process;
    }

    public BufferedReader getStdOutBr() {
        return stdOutBr;
    }

    public BufferedReader getStdErrBr() {
        return stdErrBr;
    }
}
