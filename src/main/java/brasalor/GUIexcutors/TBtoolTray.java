/*
 * Puts an icon for the given frame in the system tray, built from the frame's icon image and
 * title, with a popup menu to show the frame or exit. Clicking the icon or choosing Open only
 * makes the frame visible; Exit ends the JVM with status 0. If the tray is not supported, or
 * adding the icon fails, the constructor logs the reason through DevTools and no icon is shown.
 */
package brasalor.GUIexcutors;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import sybeLia.DevTools;

/**
 * The tray icon of a hidden main window: a click (or Open) shows the window again.
 */
public class TBtoolTray {

    public TBtoolTray(JFrame frame) {
        if (!SystemTray.isSupported()) {
            DevTools.recordLog("System tray is not supported here.");
            return;
        }
        PopupMenu menu = new PopupMenu();
        MenuItem open = new MenuItem("Open");
        open.addActionListener(e -> frame.setVisible(true));
        MenuItem exit = new MenuItem("Exit");
        exit.addActionListener(e -> System.exit(0));
        menu.add(open);
        menu.add(exit);
        TrayIcon icon = new TrayIcon(frame.getIconImage(), frame.getTitle(), menu);
        icon.setImageAutoSize(true);
        icon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                frame.setVisible(true);
            }
        });
        try {
            SystemTray.getSystemTray().add(icon);
        } catch (AWTException e) {
            DevTools.recordLog("Fail to add the tray icon: " + e.getMessage());
        }
    }
}
