/*
 * Checks that ScoringMatrix loads BLOSUM62 and DNAFULL from the jar as maps keyed "X-Y". BLOSUM62
 * scores A against R as -1 in both orders. In DNAFULL, a match scores 5, a mismatch -4, and A
 * against the ambiguity code R scores 1.
 */
package brasalor.bioDoer.Aligner;

import brasalor.bioDoer.Aligner.Needlman2.ScoringMatrix;
import java.util.HashMap;
import org.junit.Test;
import testutil.Capture;
import static org.junit.Assert.*;

public class ScoringMatrixTest {
    @Test
    public void loadsBlosum62AndDnafullFromTheJar() throws Exception {
        String printed = Capture.output(() -> ScoringMatrix.main(new String[0]));
        assertTrue(printed, printed.contains("W-W=11"));
        HashMap<String, Integer> blosum = new ScoringMatrix().BLOSUM62();
        assertEquals(-1, (int) blosum.get("A-R"));
        assertEquals(-1, (int) blosum.get("R-A"));
        HashMap<String, Integer> dna = new ScoringMatrix().DNAFULL();
        assertEquals(5, (int) dna.get("A-A"));
        assertEquals(-4, (int) dna.get("A-C"));
        assertEquals(1, (int) dna.get("A-R"));
    }
}
