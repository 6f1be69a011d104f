/*
 * Installs demo plugins into the shared TBtools window and opens them as tabs or in a quick-start
 * window. setUp, which PluginStoreTest and MainWindowTest also call, opens the window if needed,
 * deletes plugin folders left by earlier runs and compiles a one-label JPanel. The class bytes are
 * kept in panelClass, and zip puts them into every plugin jar the tests build. install and
 * removePlugin run off the test thread, because each ends with a modal message that the test
 * thread reads and closes.
 */
package brasalor.GUIexcutors;

import brasalor.BrasaLor;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;
import org.junit.BeforeClass;
import org.junit.Test;
import testutil.Gui;
import static org.junit.Assert.*;

public class PluginTest {

    static TBtools tb;
    static File dir;
    static byte[] panelClass;

    @BeforeClass
    public static void setUp() throws Exception {
        if (!TBtools.hasInstance()) {
            TBtools.open();
        }
        tb = TBtools.getInstance();
        for (String left : new String[]{"PlugA", "PlugB", "PlugC"}) {
            sybeLia.DeleteFileUtil.deleteDirectory(new File(tb.pluginDir, left).getPath());
        }
        dir = Files.createTempDirectory("plugins").toFile();
        File src = new File(dir, "demo/HelloPanel.java");
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), ("package demo; public class HelloPanel extends javax.swing.JPanel {"
                + " public HelloPanel() { add(new javax.swing.JLabel(\"Hello plugin\")); } }").getBytes());
        // Needs a JDK: getSystemJavaCompiler returns null on a plain JRE, and run returns 0 only
        // on success, writing the class file next to its source.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
        panelClass = Files.readAllBytes(new File(dir, "demo/HelloPanel.class").toPath());
    }

    /** A zip of entries: name, content, name, content... */
    private static File zip(File f, Object... entries) throws Exception {
        // A .jar name gets a JarOutputStream and anything else a plain zip; entries must come in
        // pairs, or entries[i + 1] runs past the end.
        try (ZipOutputStream out = f.getName().endsWith(".jar") ? new JarOutputStream(new FileOutputStream(f)) : new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write(entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1] : ((String) entries[i + 1]).getBytes());
                out.closeEntry();
            }
        }
        return f;
    }

    private static void install(File f) throws Exception {
        new Thread(() -> {
            try {
                // A failure here is rethrown on this worker thread, not on the test thread, which
                // then fails on the missing message.
                tb.installPlugin(f);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        String msg = Gui.dismissMessage();
        assertTrue(msg, msg.contains("Installed"));
    }

    private static void openedAsTab(String name) throws Exception {
        Gui.click(Gui.item(tb.getJMenuBar(), name));
        for (int i = 0; i < 50 && !tb.jtp.getSelectedComponent().getClass().getName().equals("demo.HelloPanel"); i++) {
            Thread.sleep(100);
        }
        assertEquals("demo.HelloPanel", tb.jtp.getSelectedComponent().getClass().getName());
    }

    @Test
    public void installOpenAndRemoveEachForm() throws Exception {
        // First form: a bare jar, copied to pluginDir/PlugA/PlugA.jar.
        File jar = zip(new File(dir, "PlugA.jar"), "demo/HelloPanel.class", panelClass);
        install(jar);
        assertTrue(new File(tb.pluginDir, "PlugA/PlugA.jar").exists());
        openedAsTab("PlugA");

        File jarB = zip(new File(dir, "inner.jar"), "demo/HelloPanel.class", panelClass);
        // Second form: a .plugin zip holding PlugB/PlugB.jar and a MenuConfig.ini whose text, Demo
        // Tools, names the submenu that holds the item.
        install(zip(new File(dir, "PlugB.plugin"), "PlugB/PlugB.jar", Files.readAllBytes(jarB.toPath()), "PlugB/MenuConfig.ini", "Demo Tools"));
        JMenuItem sub = Gui.item(tb.getJMenuBar(), "Demo Tools");
        assertNotNull(Gui.item(tb.getJMenuBar(), "PlugB"));
        assertTrue(sub.getText().startsWith("Demo Tools"));
        openedAsTab("PlugB");

        File pluginC = zip(new File(dir, "PlugC.plugin"), "PlugC/PlugC.jar", Files.readAllBytes(jarB.toPath()));
        // Third form: a zip bundle with a .plugin inside a folder whose name contains Window; it
        // must still be installed as PlugC.
        install(zip(new File(dir, "bundle.zip"), "SlidingWindowTools/PlugC.plugin", Files.readAllBytes(pluginC.toPath())));
        assertTrue("a name holding 'window' is no Windows build", new File(tb.pluginDir, "PlugC").isDirectory());

        SwingUtilities.invokeAndWait(() -> tb.jtp.removeAll());
        tb.openPluginDirectly("PlugA");
        assertEquals("demo.HelloPanel", tb.jtp.getSelectedComponent().getClass().getName());
        new Thread(() -> tb.removePlugin("PlugA")).start();
        assertTrue(Gui.dismissMessage().contains("Deleted"));
        assertFalse(new File(tb.pluginDir, "PlugA").exists());
        // The menu map can lag behind the deleted folder, so it is polled for up to 2 s.
        for (int i = 0; i < 20 && tb.name2ItemMap.containsKey("PlugA"); i++) {
            Thread.sleep(100);
        }
        assertFalse(tb.name2ItemMap.containsKey("PlugA"));
    }

    @Test
    public void quickstartOpensAPluginOrAPanelInItsOwnWindow() throws Exception {
        File plugin = new File(dir, "PlugQ");
        plugin.mkdirs();
        zip(new File(plugin, "PlugQ.jar"), "demo/HelloPanel.class", panelClass);
        // quickstart takes a plugin folder holding <name>.jar, or the full class name of a
        // built-in panel, and shows that panel as the first component of its own window.
        BrasaLor.main(new String[]{"quickstart", plugin.getPath()});
        JFrame f = Gui.window(JFrame.class, w -> w.getTitle().equals("TBtools-II Quick Start GUI"));
        assertEquals("demo.HelloPanel", f.getContentPane().getComponent(0).getClass().getName());
        f.dispose();
        BrasaLor.main(new String[]{"quickstart", "brasalor.GUIexcutors.JIGplotToolkit.SimpleTreeViewerGUIPanel"});
        f = Gui.window(JFrame.class, w -> w.getTitle().equals("TBtools-II Quick Start GUI"));
        assertEquals("SimpleTreeViewerGUIPanel", f.getContentPane().getComponent(0).getClass().getSimpleName());
        f.dispose();
    }
}
