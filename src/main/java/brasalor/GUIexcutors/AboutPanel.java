/*
 * Shows the version and a manual link as read-only HTML. Clicked links open through the main frame
 * only when it is a TBtools, so with the no-argument constructor they do nothing until mainFrame
 * is set. update chooses where a new jar is applied based on the same field.
 */
package brasalor.GUIexcutors;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import brasalor.BoYunToolsBak;

/**
 * The About tab: version and links.
 */
public class AboutPanel extends JPanel {

    public JFrame mainFrame;

    public AboutPanel() {
        setLayout(new BorderLayout());
        JEditorPane text = new JEditorPane("text/html", "<html><body style='font-family:Arial'>"
                + "<h1>TBtools</h1><p>Version " + TBtools.curVersionNo + "</p>"
                + "<p>A toolkit for biological sequence, annotation, alignment and tree work.</p>"
                + "<p><a href='https://docs.example/tbtools-guide'>Manual</a></p></body></html>");
        text.setEditable(false);
        text.addHyperlinkListener(e -> {
            // Only ACTIVATED events act; hover enter and exit events are ignored.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && mainFrame instanceof TBtools) {
                ((TBtools) mainFrame).defaultBrowseLink(e.getURL().toString());
            }
        });
        add(text, BorderLayout.CENTER);
    }

    public AboutPanel(JFrame mainFrame) {
        this();
        this.mainFrame = mainFrame;
    }

    /**
     * Applies a downloaded jar as TBtools.update does.
     */
    public void update(File newJar) throws IOException, InterruptedException, URISyntaxException {
        // A BoYunToolsBak frame applies the jar itself; any other frame, or none, falls back to
        // the shared TBtools instance.
        if (mainFrame instanceof BoYunToolsBak) {
            ((BoYunToolsBak) mainFrame).update(newJar);
        } else {
            TBtools.getInstance().update(newJar);
        }
    }
}
