/*
 * Stand-in for the JxBrowser embedded browser, which no package registry here serves: only the
 * members App, JsBridge and WebGuiJPanel use. The view shows the loaded page as Swing's HTML
 * view can; scripts are not run.
 */
package com.teamdev.jxbrowser.navigation;

import java.util.function.Consumer;

public class Navigation {

    private final Consumer<String> loader;

    public Navigation(Consumer<String> loader) {
        this.loader = loader;
    }

    public void loadUrl(String url) {
        loader.accept(url);
    }
}
