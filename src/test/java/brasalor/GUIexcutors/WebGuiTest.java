/*
 * Exercises the web-based windows against a page served by an in-process HTTP server, started once
 * for the class and stopped after it. The assistant test points App at that server through a
 * system property and reads the shown text. It then reaches, by reflection, the JsBridge bound on
 * the page's window: a token set through it must be read back by a new JsBridge, and the binding
 * must be gone once another host is loaded. Other tests open the Simple WebBrowser tab through the
 * menu, run the desktop bubble in a separate JVM and run two trial mains.
 */
package brasalor.GUIexcutors;

import brasalor.GUIexcutors.DesktopPop.DesktopBubble;
import brasalor.GUIexcutors.WebGuiApp.WebGuiJPanel;
import brasalor.bioWeb.AiChat.App;
import brasalor.bioWeb.AiChat.JsBridge;
import com.sun.net.httpserver.HttpServer;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.view.swing.BrowserView;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import testutil.Capture;
import testutil.Gui;
import static org.junit.Assert.*;

public class WebGuiTest {

    static HttpServer page;
    static String url;

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build url. The
        // server listens on loopback only, and a backlog of 0 means the system default.
        page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same small page, and the length given to sendResponseHeaders must
        // equal the bytes written, here the size of the UTF-8 encoding.
        page.createContext("/", ex -> {
            byte[] body = "<html><body><h1>Local assistant page</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/html");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        url = "http://127.0.0.1:" + page.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        page.stop(0);
    }

    /**
     * Returns the text of the first JEditorPane under the container. It polls up to 50 times at
     * 100 ms, about five seconds, for the page heading to arrive, then returns whatever text is
     * there, so callers still assert on it.
     */
    private static String shownText(java.awt.Container c) throws Exception {
        JEditorPane pane = Gui.find(c, JEditorPane.class).get(0);
        for (int i = 0; i < 50 && !pane.getText().contains("Local assistant page"); i++) {
            Thread.sleep(100);
        }
        return pane.getText();
    }

    @Test
    public void assistantWindowShowsThePageAndKeepsTheToken() throws Exception {
        // The property must be set before App.main runs, so the window loads the local page.
        System.setProperty("tbtools.assistantURL", url);
        App.main(null);
        JFrame f = Gui.window(JFrame.class, w -> "TBtools Assistant".equals(w.getTitle()));
        assertTrue(shownText(f.getContentPane()).contains("Local assistant page"));
        // the bridge App puts on the page's window, as the stand-in browser holds it
        Browser browser = (Browser) field(Gui.find(f.getContentPane(), BrowserView.class).get(0), "browser");
        JsBridge bridge = (JsBridge) ((Map<?, ?>) field(field(field(browser, "frame"), "window"), "properties")).get("tbtools");
        bridge.setToken("tok-123");
        // A new JsBridge reads back the token set on the page's instance, so the token is not kept
        // per instance.
        assertEquals("tok-123", new JsBridge().getToken());
        // a page of another site opened in the window does not get it
        browser.navigation().loadUrl(url.replace("127.0.0.1", "localhost"));
        assertNull(((Map<?, ?>) field(field(field(browser, "frame"), "window"), "properties")).get("tbtools"));
        f.dispose();
    }

    /**
     * Reads a non-public field by name. getDeclaredField looks only in the object's own class, not
     * its superclasses, and throws NoSuchFieldException when the name is absent.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void simpleWebBrowserOpensATab() throws Exception {
        PluginTest.setUp();
        TBtools tb = PluginTest.tb;
        Gui.click(Gui.item(tb.getJMenuBar(), "Simple WebBrowser"));
        // The menu item asks for the address in a JOptionPane dialog; the URL is typed and OK is
        // pressed in one event-thread task.
        JDialog ask = Gui.window(JDialog.class, w -> !Gui.find(w.getContentPane(), JOptionPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> {
            Gui.find(ask.getContentPane(), JTextField.class).get(0).setText(url);
            Gui.button(ask.getContentPane(), "OK").doClick();
        });
        // Polls up to five seconds for the new browser tab to become the selected one.
        for (int i = 0; i < 50 && !(tb.jtp.getSelectedComponent() instanceof WebGuiJPanel); i++) {
            Thread.sleep(100);
        }
        assertTrue(tb.jtp.getSelectedComponent() instanceof WebGuiJPanel);
        assertTrue(shownText((WebGuiJPanel) tb.jtp.getSelectedComponent()).contains("Local assistant page"));
    }

    /** The bubble as its own main starts it, with no main window yet; prints what a user sees. */
    public static class BubbleAlone {
        /**
         * Prints one line per check, which the test below reads from the child's output. The
         * finally block's System.exit ends the JVM even when a step throws, so the parent's read
         * of the output reaches its end.
         */
        public static void main(String[] args) throws Exception {
            try {
                DesktopBubble.main(new String[0]);
                // The bubble is the frame that is both undecorated and always on top, and its
                // first button is the logo.
                JFrame bubble = Gui.window(JFrame.class, w -> w.isUndecorated() && w.isAlwaysOnTop());
                JButton logo = Gui.find(bubble.getContentPane(), JButton.class).get(0);
                // The logo icon is painted into a 70 by 70 ARGB image. Shifting the center pixel
                // (35,35) right by 24 bits leaves its alpha, and 255 means the icon is fully
                // opaque there.
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(70, 70, java.awt.image.BufferedImage.TYPE_INT_ARGB);
                logo.getIcon().paintIcon(logo, img.getGraphics(), 0, 0);
                System.out.println("VISIBLE " + (img.getRGB(35, 35) >>> 24 == 255));
                // The logo is clicked before the shortcuts are looked up. Pressing Win once must
                // show the main window, and pressing it a second time must iconify it.
                SwingUtilities.invokeAndWait(logo::doClick);
                SwingUtilities.invokeAndWait(() -> shortcut(bubble, "Win").doClick());
                System.out.println("OPENED " + (TBtools.hasInstance() && TBtools.getInstance().isShowing()));
                SwingUtilities.invokeAndWait(() -> shortcut(bubble, "Win").doClick());
                System.out.println("MINIMISED " + (TBtools.getInstance().getState() == java.awt.Frame.ICONIFIED));
                SwingUtilities.invokeAndWait(() -> shortcut(bubble, "Log").doClick());
                System.out.println("LOG " + Gui.window(JDialog.class, w -> "Debug Log".equals(w.getTitle())).isShowing());
            } finally {
                System.exit(0);
            }
        }

        /**
         * Shortcut buttons are searched in the frame's layered pane, not its content pane.
         */
        static JButton shortcut(JFrame bubble, String text) {
            return Gui.button(bubble.getLayeredPane(), text);
        }
    }

    @Test
    public void bubbleStartedAloneIsSeenAndOpensTheMainWindowAndItsLog() throws Exception {
        // A fresh temporary directory is passed as user.home, so the child does not use the real
        // user home.
        File home = Files.createTempDirectory("bubblehome").toFile();
        // The classpath is the built jar plus the compiled test classes, so target/brasalor.jar
        // must exist before this test runs.
        Process p = new ProcessBuilder("java", "-Duser.home=" + home, "-cp", new File("target/brasalor.jar").getAbsolutePath()
                + File.pathSeparator + new File("target/test-classes").getAbsolutePath(), BubbleAlone.class.getName()).start();
        // Stdout is read to its end before waitFor, so a full pipe cannot stall the child; stderr
        // is not read.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        // All four check lines must appear with true, and the whole output is the failure message.
        for (String seen : new String[]{"VISIBLE true", "OPENED true", "MINIMISED true", "LOG true"}) {
            assertTrue(out, out.contains(seen));
        }
    }

    @Test
    public void trialWindowAndTrayNotification() throws Exception {
        brasalor.Trial.JTest.main(new String[0]);
        // The trial frame is recognised by its first text field holding a backslash followed by t;
        // once found, it is disposed.
        Gui.window(JFrame.class, w -> !Gui.find(w.getContentPane(), JTextField.class).isEmpty()
                && "\\t".equals(Gui.find(w.getContentPane(), JTextField.class).get(0).getText())).dispose();
        // Xvfb has no system tray, so the notification is logged
        String out = Capture.output(() -> brasalor.Trial.NewClass.main(new String[0]));
        assertTrue(out, out.contains(":TBtools Task: FindBestHomology Running Finished"));
    }
}
