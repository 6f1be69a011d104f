/*
 * Checks that the report text of process follows its arguments: the Draft goal must list HiFi at
 * 60.0X - 80.0X and HiC at 30.0X - 60.0X with no UltraLong line, while the Haplotyped_T2T goal
 * must list UltraLong at 30.0X - 40.0X.
 */
package brasalor.bioDoer.NGSDataAnalysis;

import brasalor.bioDoer.NGSDataAnalysis.SequencingDataRecommand.AssemblyGenomeDataSizeRecommand;
import brasalor.bioDoer.NGSDataAnalysis.SequencingDataRecommand.AssemblyGenomeDataSizeRecommand.AssemblyObject;
import org.junit.Test;
import static org.junit.Assert.*;

public class AssemblyGenomeDataSizeRecommandTest {
    @Test
    public void reportFollowsHeterozygosityPloidyAndGoal() {
        AssemblyGenomeDataSizeRecommand a = new AssemblyGenomeDataSizeRecommand();
        String draft = a.process(1.0, true, 2.0, AssemblyObject.Draft).getReportString();
        assertTrue(draft, draft.contains("Hifi Depth: 60.0X - 80.0X"));
        assertTrue(draft, draft.contains("HiC Depth: 30.0X - 60.0X"));
        // UltraLong must be absent from the Draft report only; the T2T call checks only that it is
        // present.
        assertFalse(draft.contains("UltraLong"));
        String t2t = a.process(1.0, false, 0.5, AssemblyObject.Haplotyped_T2T).getReportString();
        assertTrue(t2t, t2t.contains("UltraLong Depth: 30.0X - 40.0X"));
    }
}
