/*
 * Opens a Swing window that shows the assistant web page in an embedded JxBrowser and offers that
 * page's scripts a Java bridge object. The engine, browser and script-injection callback are set
 * up on the main thread before any navigation, so the callback is in place for the first load. The
 * window is built on the Swing event thread, which starts loading the page only after the frame is
 * visible. Closing the window releases the browser and then its engine.
 */
package brasalor.bioWeb.AiChat;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class App {

    public static void main(String[] args) throws Exception {
        // Use JxBrowser
        System.setProperty("jxbrowser.license.key","YOUR_JXBROWSER_LICENSE_KEY");
        Engine engine = Engine.newInstance(RenderingMode.HARDWARE_ACCELERATED);

        Browser browser = engine.newBrowser();
        // The tbtools.assistantURL system property overrides the default address; its parsed
        // scheme and authority are what each page is checked against below.
        String assistantURL = System.getProperty("tbtools.assistantURL", "https://search.assistant.example");
        URI assistant = URI.create(assistantURL);
        
        // Expose the Java bridge to page scripts as window.tbtools. It writes files and tells the
        // board ID, so only the assistant's own pages get it, not other sites or embedded frames.
        browser.set(InjectJsCallback.class, params -> {
            // The callback runs as each frame is set up, before the page's own scripts; it checks
            // the browser's current URL.
            URI page = URI.create(params.frame().browser().url());
            if (params.frame().isMain() && assistant.getScheme().equals(page.getScheme())
                    && assistant.getAuthority().equals(page.getAuthority())) {
                JsObject window = (JsObject) params.frame().executeJavaScript("window");
                window.putProperty("tbtools", new JsBridge());
            }
            // Loading goes on either way; only the bridge is withheld.
            return InjectJsCallback.Response.proceed();
        });

        SwingUtilities.invokeLater(() -> {
                // Create JFrame using JxBrowser's BrowserView
            BrowserView view = BrowserView.newInstance(browser);
            JFrame frame = new JFrame("TBtools Assistant");
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    // The browser is closed before the engine that created it.
                    browser.close();  // Closing the browser
                    engine.close();   // Closing the engine
                    System.out.println("Engine and browser resources released.");
                }
            });
            // Disposing rather than exiting lets the closing listener above finish its cleanup.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.add(view, BorderLayout.CENTER);
            frame.setSize(500, 800);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            browser.navigation().loadUrl(assistantURL);
        });
           
      
    }

}
