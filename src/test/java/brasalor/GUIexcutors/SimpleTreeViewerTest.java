/*
 * Drives the Simple Tree View tab end to end, once for each of the two rooting buttons. Each round
 * opens the tab from the main window's menu, pastes a four-leaf Newick tree and roots it. It then
 * starts drawing, asks the drawn tree window for its Newick text and checks that text.
 * PluginTest.setUp must run first, since it provides the TBtools window read here as
 * PluginTest.tb. Both windows a round opens are disposed before the next round opens its own.
 */
package brasalor.GUIexcutors;

import brasalor.GUIexcutors.JIGplotToolkit.SimpleTreeViewerGUIPanel;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import jigplot.engine.JIGBasePanel;
import org.junit.Test;
import sybeLia.GUItools.ShowMessage;
import testutil.Gui;
import static org.junit.Assert.*;

public class SimpleTreeViewerTest {

    /**
     * Clicks, on the event thread and waiting for it, the first button under the panel whose text
     * equals the label. With no such button it throws an AssertionError naming the label, so a
     * renamed button fails the test instead of being skipped.
     */
    private static void press(SimpleTreeViewerGUIPanel p, String text) throws Exception {
        for (AbstractButton b : Gui.find(p, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                SwingUtilities.invokeAndWait(b::doClick);
                return;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void pastedTreeDrawsWithMadAndMidpointAndGivesItsNewick() throws Exception {
        PluginTest.setUp();
        TBtools tb = PluginTest.tb;
        for (String rooting : new String[]{"MadPoint", "MidPoint"}) {
            Gui.click(Gui.item(tb.getJMenuBar(), "Simple Tree View"));
            // The tab may appear after the menu click returns, so this polls up to 30 times at 100
            // ms, about three seconds. If the tree viewer never becomes the selected tab, the cast
            // or the lookups below fail.
            for (int i = 0; i < 30 && !(tb.jtp.getSelectedComponent() instanceof SimpleTreeViewerGUIPanel); i++) {
                Thread.sleep(100);
            }
            SimpleTreeViewerGUIPanel p = (SimpleTreeViewerGUIPanel) tb.jtp.getSelectedComponent();
            // Leaves A to D, with C and D grouped under an internal node labeled 90 on a branch of
            // length 2; the text is set on the event thread.
            SwingUtilities.invokeAndWait(() -> Gui.find(p, JTextArea.class).get(0).setText("(A:1,B:1,(C:1,D:1)90:2);"));
            press(p, rooting);
            press(p, "Start");
            JFrame tree = Gui.window(JFrame.class, w -> !Gui.find(w.getContentPane(), JIGBasePanel.class).isEmpty() && w.isShowing());
            SwingUtilities.invokeAndWait(() -> Gui.button(tree.getContentPane(), "Get Newick Tree").doClick());
            ShowMessage nwk = Gui.window(ShowMessage.class, w -> true);
            String text = Gui.find(nwk.getContentPane(), JTextArea.class).get(0).getText();
            // After rooting, the exported tree opens with two nested groups, writes A's branch
            // length as 1.0 and ends with the Newick terminator.
            assertTrue(text, text.startsWith("((") && text.contains("A:1.0") && text.endsWith(";"));
            nwk.dispose();
            tree.dispose();
        }
    }
}
