/*
 * Shows a short notice as a balloon from a new, blank system-tray icon, and records the same title
 * and message in the log instead when the platform has no tray or refuses the icon.
 */
package NorriTo;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;

import sybeLia.DevTools;

public class TrayNotification {

    /**
     * Shows a message balloon from a tray icon.
     */
    public static void displayTray(String title, String msg) {
        if (!SystemTray.isSupported()) {
            DevTools.recordLog(title + ": " + msg);
            return;
        }
        TrayIcon icon = new TrayIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), title);
        try {
            SystemTray.getSystemTray().add(icon);
            icon.displayMessage(title, msg, TrayIcon.MessageType.INFO);
        } catch (AWTException e) {
            DevTools.recordLog(title + ": " + msg);
        }
    }
}
