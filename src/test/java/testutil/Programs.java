package testutil;

import java.io.File;
import org.junit.Assume;

/** Skips a test, naming the program, where an outside program is not installed. */
public class Programs {
    public static void need(String... programs) {
        for (String program : programs) {
            boolean found = false;
            for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
                // Any PATH directory holding an executable of that name counts.
                found |= new File(dir, program).canExecute();
            }
            // A failed assumption marks the test skipped, not failed.
            Assume.assumeTrue(program + " is not installed (Debian packages HMMER and IQ-TREE only for x86-64)", found);
        }
    }
}
