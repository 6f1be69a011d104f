/*
 * Installs, opens and removes a plugin through the in-app store, served by a local HTTP server
 * from a temporary folder, and then checks the store tab once that server is gone. openStore
 * clicks the store item and polls until the selected tab is a store panel with a label.
 */
package brasalor.GUIexcutors;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.junit.Test;
import standin.PluginStoreServer;
import testutil.Gui;
import static org.junit.Assert.*;

public class PluginStoreTest {

    private static JPanel openStore(TBtools tb) throws Exception {
        Gui.click(Gui.item(tb.getJMenuBar(), "Store Internal"));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            // Waits up to 5 s (50 x 100 ms) for a tab, other than AboutPanel, that holds at least
            // one label; after that the selected tab is returned as it is.
            if (tb.jtp.getSelectedComponent() instanceof JPanel && !(tb.jtp.getSelectedComponent() instanceof AboutPanel)
                    && !Gui.find((JPanel) tb.jtp.getSelectedComponent(), JLabel.class).isEmpty()) {
                break;
            }
        }
        return (JPanel) tb.jtp.getSelectedComponent();
    }

    @Test
    public void installOpenRemoveFromTheStoreOrShowItUnreachable() throws Exception {
        PluginTest.setUp();
        TBtools tb = PluginTest.tb;
        String name = "Stringtie Quantify";
        // Removes a copy left by an earlier run, so Install starts from nothing.
        sybeLia.DeleteFileUtil.deleteDirectory(new File(tb.pluginDir, name).getPath());
        File folder = Files.createTempDirectory("store").toFile();
        File jar = new File(folder, "p.jar");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(jar))) {
            z.putNextEntry(new ZipEntry("demo/HelloPanel.class"));
            z.write(PluginTest.panelClass);
        }
        // The file name is a prefix, @ and the plugin name, and the jar inside sits at
        // <name>/<name>.jar, the same layout as a .plugin in PluginTest.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(new File(folder, "1dd15737@" + name + ".plugin")))) {
            z.putNextEntry(new ZipEntry(name + "/" + name + ".jar"));
            z.write(Files.readAllBytes(jar.toPath()));
        }
        // Port 0 lets the system choose a free port, which is read back to build officeURL.
        HttpServer server = PluginStoreServer.start(folder, 0);
        try {
            TBtools.officeURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            JPanel store = openStore(tb);
            Gui.click(Gui.button(store, "Install"));
            assertTrue(Gui.dismissMessage().contains("Installed"));
            assertTrue(new File(tb.pluginDir, name).isDirectory());
            assertNotNull(Gui.item(tb.getJMenuBar(), name));
            Gui.click(Gui.button(store, "Open"));
            for (int i = 0; i < 30 && !tb.jtp.getSelectedComponent().getClass().getName().equals("demo.HelloPanel"); i++) {
                Thread.sleep(100);
            }
            assertEquals("demo.HelloPanel", tb.jtp.getSelectedComponent().getClass().getName());
            Gui.click(Gui.button(store, "Remove"));
            assertTrue(Gui.dismissMessage().contains("Deleted"));
            assertFalse(new File(tb.pluginDir, name).exists());
        } finally {
            server.stop(0);
        }
        // With the server stopped, the first label of the store tab must say the store can not be
        // reached.
        JPanel down = openStore(tb);
        assertTrue(Gui.find(down, JLabel.class).get(0).getText().contains("can not be reached"));
    }
}
