package brasalor.GUIexcutors.WebGuiApp;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.view.swing.BrowserView;

/**
 * A tab showing a web page in the embedded browser, set up the way App does.
 */
public class WebGuiJPanel extends JPanel {

    public WebGuiJPanel(String url) {
        setLayout(new BorderLayout());
        // Every panel starts its own engine, with hardware-accelerated rendering.
        Engine engine = Engine.newInstance(RenderingMode.HARDWARE_ACCELERATED);
        Browser browser = engine.newBrowser();
        add(BrowserView.newInstance(browser), BorderLayout.CENTER);
        // The page loads after the view is in the panel.
        browser.navigation().loadUrl(url);
    }
}
