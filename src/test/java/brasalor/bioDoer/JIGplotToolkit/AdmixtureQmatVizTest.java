/*
 * Feeds ADMIXTURE-style Q matrices for K = 2, 3 and 4, plus sample and group files, to
 * AdmixtureQmatViz. It saves the panels as PNG and PDF and reads pixels back to check the stacked
 * bars.
 */
package brasalor.bioDoer.JIGplotToolkit;

import brasalor.bioDoer.JIGplotToolkit.PopulationGenetics.AdmixtureQmatViz;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import jigplot.OtherTools.ColorPalette;
import jigplot.OtherTools.JIGUtils;
import jigplot.engine.JIGSubPanel;
import org.junit.Test;
import static org.junit.Assert.*;

public class AdmixtureQmatVizTest extends testutil.FileTest {

    @Test
    public void stackedBarsForThreeKsSaveAsPngAndPdf() throws Exception {
        // two samples, fewer than K = 3 and 4
        File[] q = {write("k2.Q", "1.0 0.0\n0.0 1.0\n"), write("k3.Q", "1.0 0.0 0.0\n0.0 0.5 0.5\n"),
            write("k4.Q", "0.25 0.25 0.25 0.25\n0.0 0.0 0.0 1.0\n")};
        AdmixtureQmatViz viz = new AdmixtureQmatViz();
        viz.setSampleIDFile(write("ids.txt", "s1\ns2\n"));
        viz.setInGroupFile(write("groups.txt", "s1\tpopA\ns2\tpopB\n"));
        viz.setWidth(200);
        JIGSubPanel[] panels = viz.process(q);
        File png = new File(tmp.getRoot(), "q.png");
        File pdf = new File(tmp.getRoot(), "q.pdf");
        JIGUtils.quickSave(png, panels);
        JIGUtils.quickSave(pdf, panels);
        BufferedImage img = ImageIO.read(png);
        // The expected layout is three 100-pixel panels with 50-pixel gaps, so the panels start at
        // y 0, 150 and 300. With width 200 and two samples, x 50 falls in sample 1 and x 150 in
        // sample 2.
        assertTrue(img.getWidth() >= 200 && img.getHeight() >= 3 * 100 + 2 * 50);
        // K=2 panel: sample 1 is all component 0, sample 2 all component 1
        assertEquals(ColorPalette.selfdefined_26().get(0).getRGB(), img.getRGB(50, 50));
        assertEquals(ColorPalette.selfdefined_26().get(1).getRGB(), img.getRGB(150, 50));
        // K=4 panel (third, from y=300): sample 2 is all component 3
        assertEquals(ColorPalette.selfdefined_26().get(3).getRGB(), img.getRGB(150, 350));
        // A PDF file begins with the bytes %PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4));
        // a sample missing from the group file
        viz.setSampleIDFile(write("ids3.txt", "s1\ns2\ns3\n"));
        viz.setInGroupFile(write("groups3.txt", "s1\tpopA\ns3\tpopB\n"));
        // s2 is missing from the group file, yet one Q file must still yield one panel.
        assertEquals(1, viz.process(new File[]{write("k2of3.Q", "1.0 0.0\n0.5 0.5\n0.0 1.0\n")}).length);
    }
}
