/*
 * Gives QuickGeneFamilyIdentification a reference family holding only F1. The query set holds F2,
 * a conservative variant of F1, and an unrelated protein. The search runs with BLAST rather than
 * DIAMOND on two threads. Only the F2 copy must end up in the file named by the prefix plus
 * ".final.IDset.txt".
 */
package brasalor.bioDoer.BLAST;

import brasalor.bioDoer.BLAST.ReciprocalBlast.QuickGeneFamilyIdentification;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import testutil.Seqs;
import static org.junit.Assert.*;

public class GeneFamilyTest extends testutil.FileTest {

    @Test
    public void oneMemberFamilyGrowsToItsConservedParalog() throws Exception {
        String f1 = Seqs.protein(11, 200);
        // only conservative changes: every position still scores positive against F1
        String f2 = f1.replace('K', 'R').replace('I', 'V').replace('E', 'D');
        // U1, U2 and qU are other generated proteins that stand outside the family.
        String db = ">F1\n" + f1 + "\n>F2\n" + f2 + "\n>U1\n" + Seqs.protein(12, 200) + "\n>U2\n" + Seqs.protein(13, 200) + "\n";
        File dbPep = write("db.pep", db);
        File query = write("q.pep", ">qF2\n" + f2 + "\n>qU\n" + Seqs.protein(14, 200) + "\n");
        File prefix = new File(tmp.getRoot(), "fam");
        QuickGeneFamilyIdentification.main(new String[]{"--QueryPepSet", query.getPath(), "--ReferencePepSet", dbPep.getPath(),
            "--ReferenceFamilyId", write("fam.ids", "F1\n").getPath(), "--OutFilePrefix", prefix.getPath(), "--NumOfThreads", "2",
            "--UseDiamond", "false"});
        // Exactly one ID must be reported, qF2; qU must be absent.
        assertEquals(Arrays.asList("qF2"), Files.readAllLines(new File(prefix + ".final.IDset.txt").toPath()));
    }
}
