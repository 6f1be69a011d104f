/*
 * Stand-in for the JxBrowser embedded browser, which no package registry here serves: only the
 * members App, JsBridge and WebGuiJPanel use. The view shows the loaded page as Swing's HTML
 * view can; scripts are not run.
 */
package com.teamdev.jxbrowser.browser;

import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;

public class Browser {

    private Frame frame = new Frame(this);
    private String url = "about:blank";
    private final JEditorPane page = new JEditorPane();
    private InjectJsCallback inject;
    private final Navigation navigation = new Navigation(this::load);

    public Browser() {
        page.setEditable(false);
        page.setContentType("text/html");
    }

    public <C> void set(Class<C> callbackType, C callback) {
        if (callback instanceof InjectJsCallback) {
            inject = (InjectJsCallback) callback;
        }
    }

    public String url() {
        return url;
    }

    public Navigation navigation() {
        return navigation;
    }

    /** The Swing view of the page, shown by BrowserView. */
    public JEditorPane page() {
        return page;
    }

    private void load(String url) {
        // Each page gets a fresh frame and window.
        this.url = url;
        frame = new Frame(this);
        // This runs once per load on the loading thread, and its Response is dropped. JxBrowser
        // calls it for each new script context of a frame.
        if (inject != null) {
            inject.on(new InjectJsCallback.Params(frame));
        }
        Runnable show = () -> {
            try {
                page.setPage(url);
            } catch (IOException e) {
                page.setText("<html><body>Can not load " + url + ": " + e.getMessage() + "</body></html>");
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            SwingUtilities.invokeLater(show);
        }
    }

    public void close() {
    }
}
