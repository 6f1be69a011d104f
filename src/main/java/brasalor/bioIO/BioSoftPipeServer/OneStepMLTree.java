/*
 * Aligns the input proteins with MuscleServer into <prefix>.muscle.aln, then runs IQ-TREE on that
 * alignment with model selection. Afterwards it checks for the tree file and, if clean is set,
 * deletes the other outputs. The input file and the prefix must be set before process; bootstrap
 * count, thread count and cleanup have defaults.
 */
package brasalor.bioIO.BioSoftPipeServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.EnvirmentVarTest;
import sybeLia.SystemCommander;
import sybeLia.getProgramPath;

/**
 * Protein FASTA -&gt; MUSCLE alignment -&gt; IQ-TREE maximum-likelihood tree, written to
 * &lt;prefix&gt;.IQtree.treefile (ultrafast bootstrap replicates from setBbTime, 0 for none).
 */
public class OneStepMLTree {

    private File inPepFile;
    private int bbTime = 1000;
    private int threads = 2;
    private boolean clean = true;
    private File outFilePrefix;

    public void setInPepFile(File inPepFile) {
        this.inPepFile = inPepFile;
    }

    public void setBbTime(int bbTime) {
        this.bbTime = bbTime;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    /**
     * Whether the alignment and IQ-TREE's side files are deleted, leaving the tree file.
     */
    public void setClean(boolean clean) {
        this.clean = clean;
    }

    public void setOutFilePrefix(File outFilePrefix) {
        this.outFilePrefix = outFilePrefix;
    }

    public void process() throws Exception {
        File aln = new File(outFilePrefix.getAbsolutePath() + ".muscle.aln");
        new MuscleServer().align(inPepFile, aln);
        // Uses iqtree2 when that command runs and returns exit code zero, and otherwise falls back
        // to the command name iqtree.
        String iqtree = EnvirmentVarTest.isCommandReturnZero("iqtree2 --version") ? "iqtree2" : "iqtree";
        String pre = outFilePrefix.getAbsolutePath() + ".IQtree";
        ArrayList<String> commands = new ArrayList<String>();
        // -redo overwrites earlier results with the same prefix. With bbTime 0 the -bb option is
        // left out entirely, so no bootstrap is run.
        commands.add(iqtree + " -s \"" + aln.getAbsolutePath() + "\" -m MFP -nt " + threads + " -pre \"" + pre + "\" -redo"
                + (bbTime > 0 ? " -bb " + bbTime : ""));
        SystemCommander sc = new SystemCommander();
        sc.setCrossPlatformCommand(commands);
        sc.excuteCommandsAndOutputStdOrSte(aln.getParent(), getProgramPath.getJarRealPath(OneStepMLTree.class) + File.separator + "bin");
        File tree = new File(pre + ".treefile");
        // Success is judged only by the tree file existing, not by IQ-TREE's exit status.
        if (!tree.exists()) {
            throw new IOException("IQ-TREE gave no tree for " + inPepFile.getName() + ". Is IQ-TREE installed?");
        }
        if (clean) {
            aln.delete();
            // Deletes every file in the alignment's folder whose name starts with "<prefix
            // name>.IQtree." except the tree file, so other runs' files with different prefixes
            // stay.
            for (File side : aln.getParentFile().listFiles((d, n) -> n.startsWith(new File(pre).getName() + ".") && !n.endsWith(".treefile"))) {
                side.delete();
            }
        }
    }
}
