/*
 * Stand-in for the JxBrowser embedded browser, which no package registry here serves: only the
 * members App, JsBridge and WebGuiJPanel use. The view shows the loaded page as Swing's HTML
 * view can; scripts are not run, except calls to injected Java objects (window.name.method(...)).
 */
package com.teamdev.jxbrowser.frame;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.teamdev.jxbrowser.js.JsAccessible;
import com.teamdev.jxbrowser.js.JsObject;

/**
 * A page frame. "window" gives its window object; "window.name.method('a', ...)" calls a
 * @JsAccessible method of the Java object put on the window under that name.
 */
public class Frame {

    private static final Pattern CALL = Pattern.compile("^window\\.(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?$");
    private static final Pattern ARG = Pattern.compile("'([^']*)'|\"([^\"]*)\"");
    private final JsObject window = new JsObject();

    @SuppressWarnings("unchecked")
    public <T> T executeJavaScript(String script) {
        String s = script.trim();
        if (s.equals("window")) {
            return (T) window;
        }
        Matcher m = CALL.matcher(s);
        if (!m.matches() || window.property(m.group(1)) == null) {
            return null;
        }
        Object target = window.property(m.group(1));
        ArrayList<String> args = new ArrayList<String>();
        Matcher a = ARG.matcher(m.group(3));
        while (a.find()) {
            args.add(a.group(1) != null ? a.group(1) : a.group(2));
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(m.group(2)) && method.isAnnotationPresent(JsAccessible.class)
                    && method.getParameterCount() == args.size()) {
                try {
                    return (T) method.invoke(target, args.toArray());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
