/*
 * Runs eight command-line mains with no arguments and checks that each prints its named file
 * option as required. Each name is resolved under the brasalor package by reflection, and its
 * static main is invoked with an empty argument array.
 */
package brasalor;

import org.junit.Test;
import testutil.Capture;
import static org.junit.Assert.*;

public class RequiredOptionsTest {

    /** A main started without its file options reports the first one missing, instead of running on a preset path. */
    @Test
    public void missingFileOptionsAreReportedNotPreset() throws Exception {
        String[][] mains = {{"bioDoer.CCSdebarcode.Archived.CCSDecodeOne", "--inFasta36m10"}, {"bioDoer.GXFUtils.GXFToRepresentativeGXF", "--inGXF"},
            {"bioDoer.GXFUtils.RecallmRNAFeature", "--in"}, {"bioDoer.GenomeAssembly.HiCRestrictionEnzymePrediction", "--inFq"},
            {"bioIO.BioSoftPipeServer.FindBestHomologyBatch", "--inQueryProteinSet"}, {"bioIO.BlastXml.BlastXMLSummaryTable", "--inXML"},
            {"bioIO.SRAtools.ParseSRAXml2Table", "--sraFullXML"}, {"bioWeb.ProtParamWrapper", "--inFa"}};
        for (String[] m : mains) {
            // The (Object) cast passes the empty String array as the single main argument; without
            // it, invoke would spread it as a zero-length varargs list.
            String out = Capture.output(() -> Class.forName("brasalor." + m[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]));
            assertTrue(m[0] + ": " + out, out.contains("Required option not set: " + m[1]));
        }
    }
}
