package sybeLia.GUItools;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

import sybeLia.DevTools;

/**
 * A rounded notice at the screen's lower right that closes itself after a while; a click opens
 * its link.
 */
public class PopupNotice {

    public static void showRoundedPopup(String html, String url, int millis) {
        JWindow window = new JWindow();
        JLabel label = new JLabel(html);
        label.setOpaque(true);
        label.setBackground(new Color(255, 250, 230));
        label.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
        window.add(label);
        window.pack();
        try {
            // The shape is sized from the packed window, so it has to follow pack.
            window.setShape(new RoundRectangle2D.Double(0, 0, window.getWidth(), window.getHeight(), 20, 20));
        } catch (UnsupportedOperationException e) {
            // square corners where shaped windows are not supported
        }
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Places the window 20 px from the right edge and 60 px from the bottom of the full screen
        // size.
        window.setLocation(screen.width - window.getWidth() - 20, screen.height - window.getHeight() - 60);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    // A malformed url or a failed browse is logged, and the window still closes.
                    Desktop.getDesktop().browse(new URI(url));
                } catch (Exception ex) {
                    DevTools.recordLog("Fail to open " + url + ": " + ex.getMessage());
                }
                window.dispose();
            }
        });
        window.setVisible(true);
        // If a click has already disposed the window, this later dispose does nothing more.
        Timer timer = new Timer(millis, e -> window.dispose());
        // Fires once, after millis.
        timer.setRepeats(false);
        timer.start();
    }
}
