/*
 * Writes a FASTQ with four reads holding GATCGATC, the ligation junction of filled-in MboI/DpnII
 * GATC ends, and one read holding the MseI junction TTATAA. It then runs the predictor and checks
 * its captured console output for the counts and the named enzyme.
 */
package brasalor.bioDoer.GenomeAssembly;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import testutil.Capture;
import static org.junit.Assert.*;

public class HiCRestrictionEnzymePredictionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namesMboIForLigationJunctionReads() throws Exception {
        StringBuilder fq = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // every quality line starts with '#', which a comment-skipping reader would drop
            fq.append("@r").append(i).append("\nAAAAGATCGATCAAAA\n+\n#IIIIIIIIIIIIIII\n");
        }
        fq.append("@r9\nCCCCTTATAACCCCCC\n+\n#IIIIIIIIIIIIIII\n");
        File f = tmp.newFile("hic.fq");
        Files.write(f.toPath(), fq.toString().getBytes());
        String out = Capture.output(() -> HiCRestrictionEnzymePrediction.main(new String[]{"--inFq", f.getPath()}));
        // \033[35m is the ANSI code that turns the enzyme name magenta.
        assertTrue(out, out.contains("predicted restriction enzyme is \033[35mMboI/DpnII"));
        assertTrue(out, out.contains("MboI/DpnII: 4") && out.contains("MseI: 1"));
    }
}
