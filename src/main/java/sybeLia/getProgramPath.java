package sybeLia;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class getProgramPath {

    /**
     * The folder holding the jar the class was loaded from, or the classes folder itself when
     * running from compiled classes.
     */
    public static String getJarRealPath(Class<?> anchor) {
        String path = anchor.getProtectionDomain().getCodeSource().getLocation().getPath();
        try {
            // The URL path is percent-encoded, e.g. a space arrives as "%20".
            path = URLDecoder.decode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DevTools.recordLog(e.getMessage());
        }
        File location = new File(path);
        // A jar file is replaced by its folder. A classes folder is returned as it is.
        if (location.isFile()) {
            location = location.getParentFile();
        }
        return location.getAbsolutePath();
    }
}
