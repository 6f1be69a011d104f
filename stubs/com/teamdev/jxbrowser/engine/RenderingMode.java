/*
 * Stand-in for the JxBrowser embedded browser, which no package registry here serves: only the
 * members App, JsBridge and WebGuiJPanel use. The view shows the loaded page as Swing's HTML
 * view can; scripts are not run.
 */
package com.teamdev.jxbrowser.engine;

public enum RenderingMode {
    HARDWARE_ACCELERATED, OFF_SCREEN
}
