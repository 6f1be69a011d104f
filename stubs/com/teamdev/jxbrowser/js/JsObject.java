/*
 * Stand-in for the JxBrowser embedded browser, which no package registry here serves: only the
 * members App, JsBridge and WebGuiJPanel use. The view shows the loaded page as Swing's HTML
 * view can; scripts are not run.
 */
package com.teamdev.jxbrowser.js;

import java.util.HashMap;

/**
 * A script object: named properties, which may be Java objects.
 */
public class JsObject {

    private final HashMap<String, Object> properties = new HashMap<String, Object>();

    /**
     * The value is stored but never read here.
     */
    public boolean putProperty(String name, Object value) {
        properties.put(name, value);
        return true;
    }
}
