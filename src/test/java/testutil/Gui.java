/*
 * Lets a test drive Swing windows from its own thread: lookups walk component and menu trees,
 * window polls Window.getWindows every 100 ms for up to 150 tries, and actions that change
 * components run on the event dispatch thread through invokeLater or invokeAndWait. graph closes
 * the plot frame and then reads the engine's drawn elements through its subPanels field by
 * reflection.
 */
package testutil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

/** Finds and drives the program's Swing windows the way a user does. */
public class Gui {

    /**
     * Top-level menus are tried in order and the first match is returned; an AssertionError fails
     * the test, naming the missing item.
     */
    public static JMenuItem item(JMenuBar bar, String text) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenuItem hit = item(bar.getMenu(i), text);
            if (hit != null) {
                return hit;
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    /**
     * Matching is by substring; a menu whose own text matches is returned before its items, and
     * null tells the caller to try the next menu.
     */
    private static JMenuItem item(JMenu menu, String text) {
        if (menu.getText() != null && menu.getText().contains(text)) {
            return menu;
        }
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                JMenuItem hit = item((JMenu) c, text);
                if (hit != null) {
                    return hit;
                }
            } else if (c instanceof JMenuItem && ((JMenuItem) c).getText() != null && ((JMenuItem) c).getText().contains(text)) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    public static void click(AbstractButton b) {
        // invokeLater returns at once, so a modal dialog opened by the click cannot block the test
        // thread.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits up to 15 s for a showing window that passes the test. */
    @SuppressWarnings("unchecked")
    public static <T extends Window> T window(Class<T> type, Predicate<T> test) throws InterruptedException {
        // 150 tries of 100 ms give the 15 s limit.
        for (int i = 0; i < 150; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && test.test((T) w)) {
                    return (T) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No window of " + type.getSimpleName());
    }

    /**
     * Depth-first; the root itself is not tested, and a match's own children are still searched,
     * so nested matches are included.
     */
    public static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                out.add(type.cast(c));
            }
            if (c instanceof Container) {
                out.addAll(find((Container) c, type));
            }
        }
        return out;
    }

    /** Closes the plot window the engine shows ("Graph") and returns its drawn elements. */
    public static List<JIGElement> graph() throws Exception {
        JFrame graph = window(JFrame.class, w -> "Graph".equals(w.getTitle()));
        // Only the first JIGBasePanel in the frame is read.
        JIGBasePanel base = find(graph.getContentPane(), JIGBasePanel.class).get(0);
        // The panel object stays readable after its frame is disposed.
        graph.dispose();
        Field f = JIGBasePanel.class.getDeclaredField("subPanels");
        f.setAccessible(true);
        List<JIGElement> out = new ArrayList<>();
        for (Object sp : (List<?>) f.get(base)) {
            out.addAll(((JIGSubPanel) sp).getElementList());
        }
        return out;
    }

    /** Closes a window as its close box does. */
    public static void close(Window w) throws Exception {
        // invokeAndWait returns only after the event is handled, so the window's close behaviour
        // has run when this returns.
        SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
    }

    public static JButton button(Container root, String text) {
        for (JButton b : find(root, JButton.class)) {
            // Unlike menu items, buttons must match the whole text exactly.
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("No button " + text);
    }

    /** Answers the open file chooser with the file. */
    public static void choose(File f) throws Exception {
        // The dialog taken is the first showing one that holds a JFileChooser.
        JDialog d = window(JDialog.class, w -> !find(w.getContentPane(), JFileChooser.class).isEmpty());
        JFileChooser fc = find(d.getContentPane(), JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(f);
            // approveSelection acts like the approve button, so the code that opened the chooser
            // receives the file.
            fc.approveSelection();
        });
    }

    /** Closes the showing message dialog and returns its text. */
    public static String dismissMessage() throws Exception {
        JDialog d = window(JDialog.class, w -> !find(w.getContentPane(), JOptionPane.class).isEmpty());
        JOptionPane p = find(d.getContentPane(), JOptionPane.class).get(0);
        // String.valueOf turns a non-string message into its toString and a null message into
        // "null".
        String text = String.valueOf(p.getMessage());
        SwingUtilities.invokeAndWait(d::dispose);
        return text;
    }
}
