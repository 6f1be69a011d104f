/*
 * Runs several plotting jobs (synteny path, PAF genome comparison and coverage, InterPro domain
 * maps) and opens a game window. It then checks the results: files written, pixel colours, element
 * lists or coverage tables. hasColor and firstFilledRow search rendered images, so those checks
 * need no exact pixel positions.
 */
package brasalor.bioDoer.JIGplotToolkit;

import brasalor.bioDoer.JIGplotToolkit.Game.Tetris.Tetris;
import brasalor.bioDoer.JIGplotToolkit.Paf.PafGenomeComp;
import brasalor.bioDoer.JIGplotToolkit.Paf.PafRefBaseCoverCalc;
import brasalor.bioDoer.JIGplotToolkit.Synteny.BloomSynteny.FindPathBySynteny;
import brasalor.bioDoer.MEME.DrawMotifPattern.DrawSequenceFromInterproPfam;
import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import jigplot.OtherTools.ColorPalette;
import jigplot.OtherTools.JIGUtils;
import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;
import org.junit.Test;
import static org.junit.Assert.*;

public class PlotJobsTest extends testutil.FileTest {

    /**
     * Compares RGB only, with a summed channel distance under 6, so blended or antialiased pixels
     * near the target still match. Returns at the first matching pixel.
     */
    private static boolean hasColor(BufferedImage img, Color c) {
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                Color p = new Color(img.getRGB(x, y));
                if (Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen()) + Math.abs(p.getBlue() - c.getBlue()) < 6) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void findPathBySyntenyDrawsThePath() throws Exception {
        StringBuilder[] tables = {new StringBuilder(), new StringBuilder(), new StringBuilder()};
        StringBuilder pairs = new StringBuilder();
        String[] sp = {"a", "b", "c"};
        // Gives six genes per species (a1..a6, b1..b6, c1..c6). Each line holds chromosome, gene,
        // start i*100, end i*100+50 and a strand that is + for odd i and - for even i.
        for (int i = 1; i <= 6; i++) {
            for (int t = 0; t < 3; t++) {
                // species c's block is split over two chromosomes, so its row holds two panels
                tables[t].append("chr").append(sp[t]).append(t == 2 && i > 3 ? "2" : "").append('\t').append(sp[t]).append(i).append('\t')
                        .append(i * 100).append('\t').append(i * 100 + 50).append(i % 2 == 0 ? "\t-" : "\t+").append('\n');
            }
            // Pairs link a_i to b_i and b_i to c_i, so each gene has a path from a through b to c.
            pairs.append('a').append(i).append("\tb").append(i).append("\nb").append(i).append("\tc").append(i).append('\n');
        }
        // write returns a File, whose string form is its path, so gffs is a comma-separated list
        // of three paths.
        String gffs = write("1.gff", tables[0].toString()) + "," + write("2.gff", tables[1].toString()) + "," + write("3.gff", tables[2].toString());
        String pairFile = write("pairs", pairs.toString()).getPath();
        for (String ext : new String[]{"png", "pdf"}) {
            File out = new File(tmp.getRoot(), "path." + ext);
            // Runs once for png and once for pdf, with the format taken from the output extension.
            FindPathBySynteny.main1(new String[]{"--inGffArr", gffs, "--inGenePairs", pairFile, "--inRegion", "a3", "--highlightGene", "a3", "--outGraph", out.getPath()});
            assertTrue(out.length() > 0);
        }
        // Java's orange is (255, 200, 0); at 0.6 over white its green is 0.6*200 + 0.4*255 = 222
        // and its blue is 0.4*255 = 102.
        BufferedImage img = ImageIO.read(new File(tmp.getRoot(), "path.png"));
        // orange at alpha 0.6 over white
        assertTrue("highlighted link", hasColor(img, new Color(255, 222, 102)));
        // process() run again on the same object lays the rows out as the first run did
        FindPathBySynteny again = new FindPathBySynteny();
        again.setInGffFileArr(new File[]{new File(tmp.getRoot(), "1.gff"), new File(tmp.getRoot(), "2.gff"), new File(tmp.getRoot(), "3.gff")});
        again.setInGenePairedFile(new File(pairFile));
        again.setRegion("a3");
        // Calls process twice on the same object; the layouts must match, so state left by one run
        // must not shift the next.
        assertEquals(layout(again.process()), layout(again.process()));
    }

    /**
     * Joins each panel's point array, one line per panel, into a comparable text form of the
     * layout.
     */
    private static String layout(JIGSubPanel[] panels) {
        StringBuilder sb = new StringBuilder();
        for (JIGSubPanel p : panels) {
            sb.append(java.util.Arrays.toString(p.getPoints())).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void pafRibbonsTakeTheQueryChromosomeColours() throws Exception {
        // q1 aligns to the first half of t1 (0-1000) and q2 to the second half (1000-2000).
        File paf = write("x.paf", "q1\t1000\t0\t1000\t+\tt1\t2000\t0\t1000\t1000\t1000\t60\n"
                + "q2\t1000\t0\t1000\t+\tt1\t2000\t1000\t2000\t1000\t1000\t60\n");
        File png = new File(tmp.getRoot(), "x.png");
        PafGenomeComp.main1(new String[]{"--inPaf", paf.getPath(), "--outGraph", png.getPath(), "--colorMode", "Query"});
        // Reseeding with 410 and drawing twice must reproduce the colours the plot gave q1 and q2,
        // in that order.
        ColorPalette.fixSeed(410);
        Color q1 = ColorPalette.getRandColor(), q2 = ColorPalette.getRandColor();
        BufferedImage img = ImageIO.read(png);
        // shiftY and the fixed offsets locate the ribbon band, where the test expects q1's ribbon
        // at x 150 and q2's at x 450.
        int shiftY = img.getHeight() - 20 - 300 - 20;
        assertEquals(q1.getRGB(), img.getRGB(150, 150 + shiftY + 20));
        assertEquals(q2.getRGB(), img.getRGB(450, 150 + shiftY + 20));
        // numbered chromosomes in number order, then names with a text suffix
        List<String> names = new ArrayList<>(java.util.Arrays.asList("chr10", "chr1_random", "chr2"));
        // Numbered names sort by number, so chr2 comes before chr10, and chr1_random comes last.
        names.sort(new PafGenomeComp()::versionCompare);
        assertEquals(java.util.Arrays.asList("chr2", "chr10", "chr1_random"), names);
    }

    @Test
    public void pafCoverCountsOverlappingAlignmentsOnce() throws Exception {
        // t1 gets 100-150 and 120-180, since q2's CIGAR 20M10D30M spans 60 target bases.
        File paf = write("c.paf", "q1\t500\t0\t50\t+\tt1\t1000\t100\t150\t50\t50\t60\tNM:i:0\tcg:Z:50M\n"
                + "q2\t500\t0\t50\t+\tt1\t1000\t120\t180\t50\t60\t60\tcg:Z:20M10D30M\ttp:A:P\n"
                // no CIGAR: the target span counts
                + "q3\t500\t0\t40\t+\tt2\t200\t10\t50\t40\t40\t60\n"
                // extended CIGAR with a skipped intron: 20 + 10 bases
                + "q4\t500\t0\t30\t+\tt3\t100\t0\t35\t28\t30\t60\tcg:Z:10=2X8=5N10M\n");
        File out = new File(tmp.getRoot(), "cov.tab");
        // For t1 the union 100-180 is 80 bases, 8.0% of 1000. t2 has 40 of 200, 20.0%. t3 covers
        // 0-20 and 25-35, 30 of 100, 30.0%.
        PafRefBaseCoverCalc.main(new String[]{"--inPaf", paf.getPath(), "--outTab", out.getPath()});
        assertEquals(java.util.Arrays.asList("t1\t80\t1000\t8.0", "t2\t40\t200\t20.0", "t3\t30\t100\t30.0"), Files.readAllLines(out.toPath()));
    }

    @Test
    public void interproDomainsOneRowPerProtein() throws Exception {
        // P1 has two domains and P2 has one; the columns are protein, md5, length, analysis,
        // accession, description, start, end, score and status.
        File tsv = write("ipr.tsv", "P1\tmd5\t300\tPfam\tPF00001\tKinase\t10\t120\t1e-20\tT\n"
                + "P1\tmd5\t300\tPfam\tPF00002\tSH2\t150\t240\t1e-10\tT\n"
                + "P2\tmd5\t200\tPfam\tPF00001\tKinase\t20\t130\t1e-15\tT\n");
        DrawSequenceFromInterproPfam d = new DrawSequenceFromInterproPfam();
        d.setInFile(tsv);
        JIGSubPanel panel = d.postGraph(null, new JIGBasePanel(600, 160));
        List<String> texts = new ArrayList<>();
        for (JIGElement e : panel.getElementList()) {
            if (e.getText() != null) {
                texts.add(e.getElementType() + ":" + e.getText());
            }
        }
        // Expects one Text per protein followed by one Rectangle per domain, in input order.
        assertEquals("[Text:P1, Rectangle:Kinase, Rectangle:SH2, Text:P2, Rectangle:Kinase]", texts.toString());
        File png = new File(tmp.getRoot(), "ipr.png");
        JIGUtils.quickSave(png, panel);
        BufferedImage img = ImageIO.read(png);
        // Palette colours 0 and 1 must both appear; which domain takes which colour is not
        // checked.
        assertTrue(hasColor(img, ColorPalette.selfdefined_26().get(0)) && hasColor(img, ColorPalette.selfdefined_26().get(1)));
    }

    @Test
    public void tetrisOpensAndAPieceFalls() throws Exception {
        new Tetris().play();
        Frame window = null;
        for (Frame f : Frame.getFrames()) {
            if (f.getTitle().startsWith("Tetris") && f.isVisible()) {
                window = f;
            }
        }
        assertNotNull(window);
        // Assumes the drawing canvas is the first child of the frame's content pane.
        JIGBasePanel canvas = (JIGBasePanel) ((javax.swing.JFrame) window).getContentPane().getComponent(0);
        BufferedImage before = snapshot(canvas);
        Thread.sleep(1200);
        BufferedImage after = snapshot(canvas);
        // After 1200 ms the first row with a coloured pixel must have changed, meaning a piece
        // fell.
        assertNotEquals(firstFilledRow(before), firstFilledRow(after));
        testutil.Gui.close(window);
    }

    /**
     * Paints the panel into an off-screen RGB image of its current size.
     */
    private static BufferedImage snapshot(JIGBasePanel p) {
        BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
        p.paint(img.getGraphics());
        return img;
    }

    private static int firstFilledRow(BufferedImage img) {
        // Scans rows from y 45 and columns 45 to 279, and returns the first row holding a pixel
        // that is neither white nor black, or -1 if there is none.
        for (int y = 45; y < img.getHeight(); y++) {
            int rgb = img.getRGB(52, y) & 0xFFFFFF;
            for (int x = 45; x < 280; x++) {
                rgb = img.getRGB(x, y) & 0xFFFFFF;
                if (rgb != 0xFFFFFF && rgb != 0) {
                    return y;
                }
            }
        }
        return -1;
    }
}
