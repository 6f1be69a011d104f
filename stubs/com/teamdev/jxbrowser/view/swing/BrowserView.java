/*
 * Stand-in for the JxBrowser embedded browser, which no package registry here serves: only the
 * members App, JsBridge and WebGuiJPanel use. The view shows the loaded page as Swing's HTML
 * view can; scripts are not run.
 */
package com.teamdev.jxbrowser.view.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.teamdev.jxbrowser.browser.Browser;

public class BrowserView extends JPanel {

    private final Browser browser;

    private BrowserView(Browser browser) {
        super(new BorderLayout());
        this.browser = browser;
        add(new JScrollPane(browser.page()), BorderLayout.CENTER);
    }

    public static BrowserView newInstance(Browser browser) {
        return new BrowserView(browser);
    }
}
