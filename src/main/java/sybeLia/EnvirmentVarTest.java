package sybeLia;

import java.io.IOException;

public class EnvirmentVarTest {

    /**
     * Runs the command line through the OS shell; false when it fails or can't be started.
     */
    public static boolean isCommandReturnZero(String cmdLine) {
        try {
            // A non-zero exit and a program that can't be started both give false. The output is
            // discarded.
            return CommandExecutor.excuCommandWithPipe(OsShellCommander.getCommanderArrayList(cmdLine)).getExitID() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }
}
