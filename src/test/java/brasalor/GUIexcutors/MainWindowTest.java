/*
 * Exercises the TBtools main window in two ways. In this JVM, one shared window is opened in
 * openWindow and driven through its menus: Gui helpers find items, answer file choosers and close
 * message dialogs, and input files are written into a temporary folder. Other tests start a child
 * JVM on target/brasalor.jar with its own user.home, run the nested FromJar or CloseWindow main
 * there, and read its output or the files it leaves. Tests that change the shared window, such as
 * always-on-top or hiding it, put it back before they end.
 */
package brasalor.GUIexcutors;

import brasalor.GUIexcutors.TableManipulatorGUI.BigTableViewer;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;
import sybeLia.GUItools.BigFileViewer;
import sybeLia.GUItools.ColorSelector;
import testutil.Gui;
import static org.junit.Assert.*;

public class MainWindowTest {

    static TBtools tb;
    static File dir;

    @BeforeClass
    public static void openWindow() throws Exception {
        // The window is a single instance; opening it only when none exists lets this class share
        // it with PluginTest, which is set up the same way in this JVM.
        if (!TBtools.hasInstance()) {
            TBtools.open();
        }
        tb = TBtools.getInstance();
        dir = Files.createTempDirectory("mainwin").toFile();
    }

    private static File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    @Test
    public void windowOpensWithMenusAndAboutTab() throws Exception {
        assertTrue(tb.isShowing());
        assertEquals("TBtools v" + TBtools.curVersionNo, tb.getTitle());
        assertTrue(tb.getJMenuBar().getMenuCount() > 5);
        boolean about = false;
        for (int i = 0; i < tb.jtp.getTabCount(); i++) {
            about |= tb.jtp.getComponentAt(i) instanceof AboutPanel;
        }
        assertTrue(about);
    }

    @Test
    public void jarListsMatchingCommandLineClasses() throws Exception {
        // Fasta is matched against command-line class names, and each match comes on standard
        // output as the jar name, a space and the full class name on its own line.
        Process p = new ProcessBuilder("java", "-jar", new File("target/brasalor.jar").getAbsolutePath(), "Fasta").redirectErrorStream(false).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = br.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        p.waitFor();
        assertTrue(out.toString(), out.toString().contains("brasalor.jar brasalor.bioDoer.CCSdebarcode.DecodeSuite.BamToFastaConverter\n"));
    }

    @Test
    public void bigFileAndBigTableViewersPageThroughFiles() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            text.append("line ").append(i).append('\n');
        }
        Gui.click(Gui.item(tb.getJMenuBar(), "Big File previewer"));
        Gui.choose(write("big.txt", text.toString()));
        BigFileViewer v = Gui.window(BigFileViewer.class, w -> true);
        JTextArea area = Gui.find(v.getContentPane(), JTextArea.class).get(0);
        assertTrue(area.getText().startsWith("line 0\n"));
        SwingUtilities.invokeAndWait(() -> Gui.button(v.getContentPane(), "Next Page").doClick());
        assertTrue(area.getText(), area.getText().contains("line 1500"));
        v.dispose();

        StringBuilder table = new StringBuilder("id\tvalue\n");
        // A header plus 1500 rows: with 1000 rows per page, the first page shows g0 to g999 and
        // the second shows the remaining 500, starting at g1000.
        for (int i = 0; i < 1500; i++) {
            table.append("g").append(i).append('\t').append(i).append('\n');
        }
        Gui.click(Gui.item(tb.getJMenuBar(), "Big table viewer"));
        Gui.choose(write("big.tab", table.toString()));
        BigTableViewer t = Gui.window(BigTableViewer.class, w -> true);
        JTable jt = Gui.find(t.getContentPane(), JTable.class).get(0);
        assertEquals("value", jt.getColumnName(1));
        assertEquals(1000, jt.getRowCount());
        SwingUtilities.invokeAndWait(() -> Gui.button(t.getContentPane(), "Next Page").doClick());
        assertEquals(500, jt.getRowCount());
        assertEquals("g1000", jt.getValueAt(0, 0));
        t.dispose();
    }

    @Test
    public void miscItemsConfigDependencyIdentityAndUpdate() throws Exception {
        Gui.click(Gui.item(tb.getJMenuBar(), "Config"));
        JDialog config = Gui.window(JDialog.class, w -> !Gui.find(w.getContentPane(), JTextArea.class).isEmpty()
                && Gui.find(w.getContentPane(), JTextArea.class).get(0).getText().contains("HomeDir"));
        config.dispose();

        Gui.click(Gui.item(tb.getJMenuBar(), "Check Dependency"));
        String report = Gui.dismissMessage();
        // A report line without a colon is read as the name of a missing program, and each such
        // name must not be found as a file in any PATH folder.
        for (String line : report.split("\n")) {
            if (!line.contains(":") && !line.isEmpty()) {
                assertFalse(line + " is reported missing but is on PATH", onPath(line));
            }
        }

        Gui.click(Gui.item(tb.getJMenuBar(), "Computer Identity"));
        File id = new File(dir, "id.txt");
        // The chooser is answered with id.txt as the file to write, and the identity is saved
        // there with tab-separated fields.
        Gui.choose(id);
        assertTrue(Gui.dismissMessage().contains("SupportDesk"));
        assertTrue(new String(Files.readAllBytes(id.toPath())).contains("Board ID\t"));

        Gui.click(Gui.item(tb.getJMenuBar(), "Manual Update"));
        // Gives the update tab time to open before it is read as the selected tab.
        Thread.sleep(500);
        {
            javax.swing.JPanel panel = (javax.swing.JPanel) tb.jtp.getSelectedComponent();
            Gui.click(Gui.button(panel, "Choose TBtools jar"));
            Gui.choose(write("new.jar", "jar"));
            Gui.click(Gui.button(panel, "Update on Close"));
            // Update on Close only stages the chosen jar as a .tmp file in the user home; the swap
            // on close is checked in closingAppliesTheStagedUpdateToTheJar.
            assertTrue(Gui.dismissMessage().startsWith("Staged"));
            assertTrue(new File(TBtools.USERHOME(), "TBtools_JRE1.6.jar.tmp").exists());
        }
    }

    private static boolean onPath(String program) {
        // PATH must be set; each folder is checked for a regular file with exactly this name, with
        // no extension added.
        for (String d : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(d, program).isFile()) {
                return true;
            }
        }
        return false;
    }

    /** Run from the jar, where the window keeps its running log: the Debug log and its report, and plugins found at start. */
    public static class FromJar {
        /**
         * Each check prints a tag with true or false on standard output, for the parent test to
         * search for.
         */
        public static void main(String[] args) throws Exception {
            TBtools.open();
            TBtools tb = TBtools.getInstance();
            System.out.println("PLUGIN-LISTED " + (Gui.item(tb.getJMenuBar(), "PlugR") != null));
            // The marker goes to stderr, so the Debug log is checked for captured error output.
            System.err.println("marker-line-for-the-log");
            Gui.click(Gui.item(tb.getJMenuBar(), "Debug"));
            JDialog log = Gui.window(JDialog.class, w -> "Debug Log".equals(w.getTitle()));
            Thread.sleep(500);
            System.out.println("LOG-SHOWN " + Gui.find(log.getContentPane(), JTextArea.class).get(0).getText().contains("marker-line-for-the-log"));
            // The report is written under user.home/Desktop, so that folder must exist in a fresh
            // home.
            new File(System.getProperty("user.home"), "Desktop").mkdirs();
            Gui.click(Gui.button(log.getContentPane(), "Generate Report"));
            System.out.println("REPORT " + Gui.dismissMessage().contains("TBtools.Report.html"));
            // Open windows keep the JVM alive, so exit ends it and closes its output, which lets
            // the parent's read loop finish.
            System.exit(0);
        }
    }

    @Test
    public void jarWindowShowsItsLogWritesTheReportAndListsInstalledPlugins() throws Exception {
        PluginTest.setUp();
        File home = Files.createTempDirectory("jarhome").toFile();
        // A plugin is the folder .TBtools/.Plugin/<name> in user.home holding <name>.jar; the
        // child finds it there at start.
        File plugin = new File(home, ".TBtools/.Plugin/PlugR");
        plugin.mkdirs();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new File(plugin, "PlugR.jar")))) {
            z.putNextEntry(new java.util.zip.ZipEntry("demo/HelloPanel.class"));
            z.write(PluginTest.panelClass);
        }
        // user.home points the child at the fresh home with the plugin, and the test classes on
        // the class path supply FromJar and Gui.
        Process p = new ProcessBuilder("java", "-Duser.home=" + home, "-cp", new File("target/brasalor.jar").getAbsolutePath()
                + File.pathSeparator + new File("target/test-classes").getAbsolutePath(), FromJar.class.getName()).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = br.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        p.waitFor();
        assertTrue(out.toString(), out.toString().contains("PLUGIN-LISTED true") && out.toString().contains("LOG-SHOWN true")
                && out.toString().contains("REPORT true"));
        String html = new String(Files.readAllBytes(new File(home, "Desktop/TBtools.Report.html").toPath()));
        assertTrue(html.contains("<h1>TBtools Running Report</h1>") && html.contains("marker-line-for-the-log"));
    }

    @Test
    public void trimInvisibleCharKeepsNonAsciiLetters() {
        // The leading space and tab and the trailing no-break space are dropped, while inner
        // spaces and the CJK letters stay; both windows' versions must agree.
        assertEquals("基因 ab 组", TBtools.trimInvisibleChar(" \t基因 ab 组\u00a0"));
        assertEquals("基因 ab 组", brasalor.BoYunToolsBak.trimInvisibleChar(" \t基因 ab 组\u00a0"));
    }

    @Test
    public void configWithAnEmptyDirect3DValueIsRead() throws Exception {
        File home = Files.createTempDirectory("confighome").toFile();
        new File(home, ".TBtools").mkdirs();
        Files.write(new File(home, ".TBtools/TBtools.config").toPath(), ("HomeDir:" + home + "\nDirect3D:\n").getBytes());
        String userHome = System.getProperty("user.home");
        // TBtoolsConfig finds its file through user.home, so the property is swapped for the test
        // and restored in finally for the tests that follow.
        System.setProperty("user.home", home.getPath());
        try {
            TBtoolsConfig config = new TBtoolsConfig();
            assertEquals(home, config.HomeDir);
            assertFalse(config.J2D_D3D);
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    /** Opens the main window (or the older one, "bak") and closes it with Close, as a user does. */
    public static class CloseWindow {
        public static void main(String[] args) throws Exception {
            try {
                if (args[0].equals("bak")) {
                    brasalor.BoYunToolsBak.open();
                } else {
                    TBtools.open();
                }
                JFrame w = Gui.window(JFrame.class, f -> f instanceof TBtools || f instanceof brasalor.BoYunToolsBak);
                // invokeLater is needed because the closing handler opens a modal choice dialog;
                // invokeAndWait would block here until that dialog closed, so the Close click
                // below would never run.
                SwingUtilities.invokeLater(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
                JDialog choice = Gui.window(JDialog.class, d -> "Select an Option".equals(d.getTitle()));
                Gui.click(Gui.button(choice.getContentPane(), "Close"));
            } catch (Throwable failed) {
                // A failure exits with 1, so the child never lingers with a window open.
                failed.printStackTrace();
                System.exit(1);
            }
        }
    }

    @Test
    public void closingAppliesTheStagedUpdateToTheJar() throws Exception {
        for (String window : new String[]{"main", "bak"}) {
            File jar = new File(Files.createTempDirectory("app").toFile(), "brasalor.jar");
            // Works on a copy, because the update overwrites the jar the child runs from.
            Files.copy(new File("target/brasalor.jar").toPath(), jar.toPath());
            File home = Files.createTempDirectory("updatehome").toFile();
            new File(home, ".TBtools").mkdirs();
            Files.write(new File(home, ".TBtools/TBtools_JRE1.6.jar.tmp").toPath(), "new jar".getBytes());
            Process p = new ProcessBuilder("java", "-Duser.home=" + home, "-cp", jar + File.pathSeparator
                    + new File("target/test-classes").getAbsolutePath(), CloseWindow.class.getName(), window).redirectErrorStream(true).start();
            // the update script shares the output and ends once it has moved the new jar in
            p.getInputStream().readAllBytes();
            // The window name is the failure message, so it tells which of the two windows did not
            // apply the update.
            assertEquals(window, "new jar", new String(Files.readAllBytes(jar.toPath())));
        }
    }

    @Test
    public void graphicsSearchAndLabels() throws Exception {
        Gui.click(Gui.item(tb.getJMenuBar(), "Color Palette picker"));
        ColorSelector cs = Gui.window(ColorSelector.class, w -> true);
        // Red 255, green 128 and blue 0 are FF, 80 and 00 in hex, so a label of the selector must
        // show #FF8000.
        SwingUtilities.invokeAndWait(() -> Gui.find(cs.getContentPane(), javax.swing.JColorChooser.class).get(0).setColor(new java.awt.Color(255, 128, 0)));
        assertTrue(Gui.find(cs.getContentPane(), JLabel.class).stream().anyMatch(l -> String.valueOf(l.getText()).contains("#FF8000")));
        cs.dispose();
        SwingUtilities.invokeAndWait(() -> tb.setExtendedState(Frame.NORMAL));

        List<JLabel> labels = Gui.find(tb.getJMenuBar(), JLabel.class);
        JLabel onTop = null;
        for (JLabel l : labels) {
            if (l.getIcon() instanceof Icons.ManualIcon.OntopIcon) {
                onTop = l;
            }
        }
        assertNotNull(onTop);
        final JLabel pin = onTop;
        SwingUtilities.invokeAndWait(() -> {
            // The listeners are called directly on the event thread, so the state has changed when
            // invokeAndWait returns; the first click pins the window on top and the second unpins
            // it.
            for (java.awt.event.MouseListener ml : pin.getMouseListeners()) {
                ml.mouseClicked(new MouseEvent(pin, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
        assertTrue(tb.isAlwaysOnTop());
        SwingUtilities.invokeAndWait(() -> {
            for (java.awt.event.MouseListener ml : pin.getMouseListeners()) {
                ml.mouseClicked(new MouseEvent(pin, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
        assertFalse(tb.isAlwaysOnTop());

        javax.swing.JTextField search = Gui.find(tb.getJMenuBar(), javax.swing.JTextField.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            search.setText("tree view");
            // Setting the text alone fires no key event, so the key listeners are called by hand
            // to run the search.
            for (java.awt.event.KeyListener kl : search.getKeyListeners()) {
                kl.keyReleased(new java.awt.event.KeyEvent(search, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_W, 'w'));
            }
        });
        // The results popup is held in a private field and read by reflection; its first item must
        // be the matching Simple Tree View tool.
        java.lang.reflect.Field popup = TBtools.class.getDeclaredField("popupMenu");
        popup.setAccessible(true);
        javax.swing.JPopupMenu found = (javax.swing.JPopupMenu) popup.get(tb);
        assertEquals("Simple Tree View", ((javax.swing.JMenuItem) found.getComponent(0)).getText());
        SwingUtilities.invokeAndWait(() -> found.setVisible(false));
    }

    @Test
    public void closeMinimizeHidesTheWindow() throws Exception {
        SwingUtilities.invokeLater(() -> tb.dispatchEvent(new java.awt.event.WindowEvent(tb, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        JDialog choice = Gui.window(JDialog.class, w -> !Gui.find(w.getContentPane(), JButton.class).isEmpty()
                && "Select an Option".equals(w.getTitle()));
        SwingUtilities.invokeAndWait(() -> Gui.button(choice.getContentPane(), "Minimize").doClick());
        Thread.sleep(300);
        assertFalse(tb.isVisible());
        // The shared window is shown again, so later tests find it visible.
        SwingUtilities.invokeAndWait(() -> tb.setVisible(true));
    }

    @Test
    public void setLanguageAndResizeMemoryStartSecondWindows() throws Exception {
        Gui.click(Gui.item(tb.getJMenuBar(), "Set Language"));
        ProcessHandle child = null;
        // Polls up to 100 times at 100 ms, about 10 s, for a child process whose command line
        // names the TBtools class; commandLine can be empty, hence orElse.
        for (int i = 0; i < 100 && child == null; i++) {
            Thread.sleep(100);
            child = ProcessHandle.current().children().filter(ph -> ph.info().commandLine().orElse("")
                    .contains("brasalor.GUIexcutors.TBtools")).findFirst().orElse(null);
        }
        assertNotNull("a second TBtools process", child);
        child.destroyForcibly();

        Gui.click(Gui.item(tb.getJMenuBar(), "Resize Memory"));
        JDialog resize = Gui.window(JDialog.class, w -> "Resize Memory of JVM".equals(w.getTitle()));
        SwingUtilities.invokeAndWait(() -> Gui.button(resize.getContentPane(), "Open A New TBtools Window").doClick());
        ProcessHandle second = null;
        for (int i = 0; i < 100 && second == null; i++) {
            Thread.sleep(100);
            // The second window is recognised by the -Xmx option that carries its new memory size.
            second = ProcessHandle.current().children().filter(ph -> ph.info().commandLine().orElse("").contains("-Xmx")).findFirst().orElse(null);
        }
        assertNotNull("a TBtools process with a new memory size", second);
        second.destroyForcibly();
        resize.dispose();
    }

    @Test
    public void boYunToolsBakOpensWithItsOwnTitle() throws Exception {
        brasalor.BoYunToolsBak.main(new String[0]);
        JFrame bak = Gui.window(JFrame.class, w -> "Bo Yun Demo Tools".equals(w.getTitle()));
        bak.dispose();
    }
}
