/*
 * Stand-in for the JxBrowser embedded browser, which no package registry here serves: only the
 * members App, JsBridge and WebGuiJPanel use. The view shows the loaded page as Swing's HTML
 * view can; scripts are not run.
 */
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;

public class Engine {

    /**
     * The rendering mode is ignored here.
     */
    public static Engine newInstance(RenderingMode mode) {
        return new Engine();
    }

    public Browser newBrowser() {
        return new Browser();
    }

    public void close() {
    }
}
