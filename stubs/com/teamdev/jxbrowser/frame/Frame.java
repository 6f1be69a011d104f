/*
 * Stand-in for the JxBrowser embedded browser, which no package registry here serves: only the
 * members App, JsBridge and WebGuiJPanel use. The view shows the loaded page as Swing's HTML
 * view can; scripts are not run.
 */
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.js.JsObject;

/**
 * A page frame. Of scripts, only "window" is answered: the frame's window object.
 */
public class Frame {

    private final JsObject window = new JsObject();

    @SuppressWarnings("unchecked")
    public <T> T executeJavaScript(String script) {
        return script.trim().equals("window") ? (T) window : null;
    }
}
