/*
 * Stand-in for the JxBrowser embedded browser, which no package registry here serves: only the
 * members App, JsBridge and WebGuiJPanel use. The view shows the loaded page as Swing's HTML
 * view can; scripts are not run.
 */
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.js.JsObject;

/**
 * The main frame of a loaded page. Of scripts, only "window" is answered: the frame's window
 * object.
 */
public class Frame {

    private final Browser browser;
    private final JsObject window = new JsObject();

    public Frame(Browser browser) {
        this.browser = browser;
    }

    public Browser browser() {
        return browser;
    }

    /**
     * This is always true here. JxBrowser gives false for child frames.
     */
    public boolean isMain() {
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T executeJavaScript(String script) {
        return script.trim().equals("window") ? (T) window : null;
    }
}
