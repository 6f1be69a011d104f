/*
 * Stand-in for the JxBrowser embedded browser, which no package registry here serves: only the
 * members App, JsBridge and WebGuiJPanel use. The view shows the loaded page as Swing's HTML
 * view can; scripts are not run.
 */
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.frame.Frame;

/**
 * Called when a page is loaded, before its scripts run, to put Java objects on its window.
 */
public interface InjectJsCallback {

    Response on(Params params);

    class Params {

        private final Frame frame;

        public Params(Frame frame) {
            this.frame = frame;
        }

        public Frame frame() {
            return frame;
        }
    }

    class Response {

        public static Response proceed() {
            return new Response();
        }
    }
}
