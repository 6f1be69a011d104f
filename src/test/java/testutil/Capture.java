/*
 * Points System.out and System.err at one autoflushing UTF-8 stream over a byte buffer, runs the
 * job, and restores both streams in finally, so an exception from the job propagates with the
 * streams restored.
 */
package testutil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a job and returns what it printed to stdout and stderr together. */
public class Capture {
    public interface Job {
        void run() throws Exception;
    }

    public static String output(Job job) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream both = new PrintStream(buf, true, "UTF-8");
        System.setOut(both);
        System.setErr(both);
        try {
            job.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString("UTF-8");
    }
}
