/*
 * Runs DiamondWrapper with one query protein against a subject file whose name contains a space.
 * The subject holds that protein and its reversed sequence. With an e-value cutoff of 1e-10, the
 * tabular output must hold one row, the identical hit.
 */
package brasalor.bioDoer.BLAST;

import brasalor.bioDoer.BLAST.ReciprocalBlast.DiamondWrapper;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

public class DiamondWrapperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fixed protein sequence, also reused by BlastJobsTest as its query and subject.
     */
    static final String P1 = "MKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQAPILSRVGDGTQDNLSGAEKAVQVKVKALPDAQFEVVHSLAKWKRQTLGQHDFSAGEGLYTHMKALRPDEDRLSPLHSVYVDQWDWERVMGDGERQFSTLKSTVEAIWAGIKATEAAVSEEFGLAPFLPDQIHFVHSQELLSRYPDLDAKGRERAIAKDLGAVFLVGIGGKLSDGHRHDVRAPDYDDWSTPSELGHAGLNGDILVWNPVLEDAFELSSMGIRVDADTLKHALDENDMLYIYGSYSRIIHVVG";

    @Test
    public void compareWritesBlastTabWithTheEvalueCutoff() throws Exception {
        File q = tmp.newFile("query.fa");
        File s = tmp.newFile("subject pep.fa");
        Files.write(q.toPath(), (">q1\n" + P1 + "\n").getBytes());
        Files.write(s.toPath(), (">s1\n" + P1 + "\n>s2\n" + new StringBuilder(P1).reverse() + "\n").getBytes());
        File out = new File(tmp.getRoot(), "hits.tab");
        DiamondWrapper dw = new DiamondWrapper();
        dw.setQuerySeq(q);
        dw.setSubjectSeq(s);
        dw.setOutFile(out);
        dw.setOutFormat(DiamondWrapper.OUTFORMAT.BlastTab);
        // The reversed copy s2 must not pass this cutoff, which leaves s1 as the only row.
        dw.setEvalue(1e-10);
        dw.compare();
        List<String> rows = Files.readAllLines(out.toPath());
        assertEquals(1, rows.size());
        // Identity is written as 100 here, where BlastJobsTest expects 100.000 from BLAST.
        assertTrue(rows.get(0), rows.get(0).startsWith("q1\ts1\t100\t"));
    }
}
