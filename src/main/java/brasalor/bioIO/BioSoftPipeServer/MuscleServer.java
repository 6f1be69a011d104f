package brasalor.bioIO.BioSoftPipeServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.SystemCommander;
import sybeLia.getProgramPath;

/**
 * Runs MUSCLE, found in &lt;jar folder&gt;/bin or on PATH: version 5 ("muscle -align"), or else
 * version 3 ("muscle3 -in"), as Debian ships it where its MUSCLE 5 does not run.
 */
public class MuscleServer {

    private final String bin = getProgramPath.getJarRealPath(MuscleServer.class) + File.separator + "bin";

    /**
     * Aligns the sequences of inFasta and writes the aligned FASTA to outAln.
     */
    public void align(File inFasta, File outAln) throws IOException, InterruptedException {
        ArrayList<String> commands = new ArrayList<String>();
        commands.add("muscle -align \"" + inFasta.getAbsolutePath() + "\" -output \"" + outAln.getAbsolutePath() + "\"");
        commands.add("muscle3 -in \"" + inFasta.getAbsolutePath() + "\" -out \"" + outAln.getAbsolutePath() + "\" -quiet");
        // Deleted first, so a file left by an earlier run is not taken as this run's alignment.
        outAln.delete();
        // Commands are tried in order; the first that leaves a non-empty output file wins.
        for (String command : commands) {
            SystemCommander sc = new SystemCommander();
            sc.setCrossPlatformCommand(new ArrayList<String>(java.util.Arrays.asList(command)));
            sc.excuteCommandsAndOutputStdOrSte(outAln.getAbsoluteFile().getParent(), bin);
            if (outAln.length() > 0) {
                return;
            }
        }
        // Reached only when neither command wrote anything.
        throw new IOException("MUSCLE gave no alignment for " + inFasta.getName() + ". Is muscle installed?");
    }
}
