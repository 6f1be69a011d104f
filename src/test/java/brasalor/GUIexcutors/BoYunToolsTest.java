/*
 * Drives the tool window that BoYunTools.main opens through Swing, as a user would. The window and
 * its centre card panel are found once and kept in static fields. Each test picks a tool with
 * show, which clicks the n-th button of the west column, fills its text areas with paste, presses
 * Start and checks the drawn result through texts and byText. The tests rely on the button order,
 * with index 0 the heatmap and 7 the admixture tool, and on results being drawn as JIG elements.
 */
package brasalor.GUIexcutors;

import java.awt.Component;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import sybeLia.GUItools.ShowMessage;
import testutil.Gui;
import static org.junit.Assert.*;

public class BoYunToolsTest {

    static JFrame window;
    static JPanel cards;

    @BeforeClass
    public static void open() throws Exception {
        BoYunTools.main(new String[0]);
        window = Gui.window(JFrame.class, w -> w.getTitle().startsWith("博云"));
        // The content pane must use a BorderLayout, with the card panel in its CENTER and the tool
        // buttons in its WEST (see show); any other layout makes this cast throw.
        cards = (JPanel) ((java.awt.BorderLayout) window.getContentPane().getLayout()).getLayoutComponent(java.awt.BorderLayout.CENTER);
    }

    @AfterClass
    public static void close() {
        window.dispose();
    }

    /** Shows the panel of the n-th button, as a click on it does. */
    private static JPanel show(int n) throws Exception {
        JPanel buttons = (JPanel) ((java.awt.BorderLayout) window.getContentPane().getLayout()).getLayoutComponent(java.awt.BorderLayout.WEST);
        SwingUtilities.invokeAndWait(((JButton) buttons.getComponent(n))::doClick);
        for (Component c : cards.getComponents()) {
            if (c.isVisible()) {
                return (JPanel) c;
            }
        }
        throw new AssertionError();
    }

    private static void paste(JPanel panel, int area, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> Gui.find(panel, JTextArea.class).get(area).setText(text));
    }

    /** Presses Start and returns the drawn elements of the result window. */
    private static List<JIGElement> start(JPanel panel) throws Exception {
        SwingUtilities.invokeAndWait(() -> Gui.button(panel, "Start").doClick());
        return Gui.graph();
    }

    private static List<String> texts(List<JIGElement> els, JIGConstants.ElementType type) {
        List<String> out = new ArrayList<>();
        for (JIGElement e : els) {
            if (e.getElementType() == type && e.getText() != null) {
                out.add(e.getText());
            }
        }
        return out;
    }

    private static JIGElement byText(List<JIGElement> els, String text) {
        return els.stream().filter(e -> text.equals(e.getText())).findFirst().get();
    }

    @Test
    public void heatmapCellsRunFromBlueToRed() throws Exception {
        JPanel p = show(0);
        // Values span 0 to 10: g1/S1 = 0 is the minimum, g1/S2 = 10 the maximum and g2/S1 = 5 the
        // midpoint, so their cells must come out blue, red and white.
        paste(p, 0, "id\tS1\tS2\ng1\t0\t10\ng2\t5\t5\n");
        List<JIGElement> els = start(p);
        List<JIGElement> cells = new ArrayList<>();
        for (JIGElement e : els) {
            // Only heatmap cells carry info like 'g1 / S1: 0.0', so this picks the 2 x 2 = 4
            // cells, with row g1 first.
            if (e.getInfo() != null && e.getInfo().contains(" / ")) {
                cells.add(e);
            }
        }
        assertEquals(4, cells.size());
        assertEquals("g1 / S1: 0.0", cells.get(0).getInfo());
        // The fill colour is read from the private field by reflection, so renaming that field
        // breaks this test.
        Field fill = JIGElement.class.getDeclaredField("fillColor");
        fill.setAccessible(true);
        assertEquals(java.awt.Color.BLUE, fill.get(cells.get(0)));
        assertEquals(java.awt.Color.RED, fill.get(cells.get(1)));
        assertEquals(java.awt.Color.WHITE, fill.get(cells.get(2)));
    }

    @Test
    public void logoTallestLetterIsTheConservedOne() throws Exception {
        JPanel p = show(1);
        // Column 1 is A in all four sequences, so it is fully conserved; column 4 has T, A, C and
        // G once each and carries no information.
        paste(p, 0, ">s1\nACGT\n>s2\nACGA\n>s3\nAGCC\n>s4\nATTG\n");
        List<JIGElement> els = start(p);
        JIGElement tallest = null;
        for (JIGElement e : els) {
            if (e.getElementType() == JIGConstants.ElementType.Text && e.getText().matches("[ACGT]")
                    && (tallest == null || e.shape().getBounds2D().getHeight() > tallest.shape().getBounds2D().getHeight())) {
                tallest = e;
            }
        }
        assertEquals("A", tallest.getText());
        // the conserved A fills its 30 px column and its 2 bits (100 px) exactly, down to the base
        Field font = JIGElement.class.getDeclaredField("font");
        font.setAccessible(true);
        // Visual bounds are measured from the text's anchor point, so adding the element's first
        // point gives the glyph's place in the plot.
        Rectangle2D glyph = ((Font) font.get(tallest)).createGlyphVector(new FontRenderContext(null, true, true), "A").getVisualBounds();
        assertArrayEquals(new double[]{0, 0, 30, 100}, new double[]{glyph.getX() + tallest.getPoints()[0].getX(),
            glyph.getY() + tallest.getPoints()[0].getY(), glyph.getWidth(), glyph.getHeight()}, 0.05);
    }

    @Test
    public void vennCountsEachRegion() throws Exception {
        JPanel p = show(2);
        // Here a is only in list 1, d only in list 2, e only in list 3, b in lists 1 and 2, and c
        // in all three; list 4 is empty.
        paste(p, 0, "a\nb\nc\n");
        paste(p, 1, "b\nc\nd\n");
        paste(p, 2, "c\ne\n");
        paste(p, 3, "");
        List<JIGElement> els = start(p);
        List<String> regions = new ArrayList<>();
        for (JIGElement e : els) {
            // A region key is a bit pattern with list 1 as the last digit and leading zeros
            // dropped: a is 001 -> 'Lists 1', d is 010 -> 'Lists 10', b is 011, e is 100 and c is
            // 111. Lists 1+3 or 2+3 alone (101, 110) hold 0, and the empty fourth list adds no
            // region, which leaves 7.
            if (e.getInfo() != null && e.getInfo().startsWith("Lists ")) {
                regions.add(e.getInfo());
            }
        }
        assertEquals(7, regions.size());
        assertTrue(regions.toString(), regions.containsAll(java.util.Arrays.asList("Lists 1: 1", "Lists 10: 1", "Lists 11: 1",
                "Lists 100: 1", "Lists 111: 1", "Lists 101: 0", "Lists 110: 0")));
    }

    @Test
    public void pcaSeparatesTwoGroupsOnPc1() throws Exception {
        JPanel p = show(3);
        // A1 and A2 are high on g1 and g2 and low on g3, while B1 and B2 are the reverse, so PC1
        // should split the samples by group.
        paste(p, 0, "gene\tA1\tA2\tB1\tB2\ng1\t10\t11\t1\t0\ng2\t9\t10\t2\t1\ng3\t1\t0\t10\t11\n");
        List<JIGElement> els = start(p);
        double a1 = byText(els, "A1").getPoints()[0].getX(), a2 = byText(els, "A2").getPoints()[0].getX();
        double b1 = byText(els, "B1").getPoints()[0].getX(), b2 = byText(els, "B2").getPoints()[0].getX();
        // The sign of a principal component is arbitrary, so only the sides are compared, with x =
        // 200 as the dividing line.
        assertTrue(Math.signum(a1 - 200) == Math.signum(a2 - 200) && Math.signum(b1 - 200) == Math.signum(b2 - 200)
                && Math.signum(a1 - 200) != Math.signum(b1 - 200));
        assertTrue(texts(els, JIGConstants.ElementType.Text).stream().anyMatch(t -> t.startsWith("PC1 (")));
    }

    @Test
    public void pafRibbonsAreDrawn() throws Exception {
        JPanel p = show(4);
        // Two PAF records (query name, length, start, end, strand, then target name, length,
        // start, end): q1 covers t1 0-1000 and q2 covers t1 1000-2000, so one ribbon is expected
        // for each.
        paste(p, 0, "q1\t1000\t0\t1000\t+\tt1\t2000\t0\t1000\t1000\t1000\t60\nq2\t1000\t0\t1000\t+\tt1\t2000\t1000\t2000\t1000\t1000\t60\n");
        List<JIGElement> els = start(p);
        assertEquals(2, els.stream().filter(e -> e.getElementType() == JIGConstants.ElementType.BrezierRegion).count());
    }

    @Test
    public void muscleShowsTheAlignment() throws Exception {
        JPanel p = show(5);
        // Sequence b lacks the second Q after KQR, so the alignment must open one gap there; the
        // result comes as a message window, not a graph.
        paste(p, 0, ">a\nMKTAYIAKQRQISFVKSHFSRQ\n>b\nMKTAYIAKQRISFVKSHFSRQ\n");
        SwingUtilities.invokeAndWait(() -> Gui.button(p, "Start").doClick());
        ShowMessage m = Gui.window(ShowMessage.class, w -> w.getTitle().startsWith("Aligned FASTA"));
        String aln = Gui.find(m.getContentPane(), JTextArea.class).get(0).getText();
        m.dispose();
        assertTrue(aln, aln.contains(">a") && aln.contains("MKTAYIAKQR-ISFVKSHFSRQ"));
    }

    @Test
    public void gelPlacesLargerBandsHigher() throws Exception {
        JPanel p = show(6);
        // Screen y grows downward, so the larger band must have the smaller y, and the 5000 ladder
        // band must sit above the 1000 band.
        paste(p, 0, "L1\t1000,200\n");
        List<JIGElement> els = start(p);
        assertTrue(byText(els, "L1:1000").getPoints()[0].getY() < byText(els, "L1:200").getPoints()[0].getY());
        assertTrue(byText(els, "Ladder:5000").getPoints()[0].getY() < byText(els, "L1:1000").getPoints()[0].getY());
    }

    @Test
    public void admixtureBarsAndAnEmptyInputMessage() throws Exception {
        JPanel p = show(7);
        java.io.File q = java.io.File.createTempFile("adm", ".Q");
        // Each Q row holds one sample's two ancestry fractions, so three samples give 3 x 2 = 6
        // bar rectangles.
        java.nio.file.Files.write(q.toPath(), "0.7 0.3\n0.2 0.8\n0.5 0.5\n".getBytes());
        SwingUtilities.invokeAndWait(() -> Gui.find(p, JTextField.class).get(0).setText(q.getPath()));
        paste(p, 0, "s1\ns2\ns3\n");
        List<JIGElement> els = start(p);
        assertEquals(6, els.stream().filter(e -> e.getElementType() == JIGConstants.ElementType.Rectangle).count());

        JPanel heat = show(0);
        paste(heat, 0, "");
        SwingUtilities.invokeAndWait(() -> Gui.button(heat, "Start").doClick());
        assertTrue(Gui.dismissMessage().contains("Please choose a file or paste the input"));
    }
}
