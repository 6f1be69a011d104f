/*
 * Locates the java launcher by searching under the running JRE's java.home for java.exe on Windows
 * or java elsewhere, returning the first match and raising an IOException when nothing is found.
 */
package brasalor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sybeLia.FindFileUtil;
import sybeLia.SystemCommander;

public class FindJREPath {

    /**
     * The java (java.exe on Windows) of the running JRE.
     */
    public static String fetchJavaExe() throws IOException {
        String target = SystemCommander.getOsType() == SystemCommander.OsType.Windows ? "java.exe" : "java";
        ArrayList<File> found = new ArrayList<File>();
        FindFileUtil.findFiles(System.getProperty("java.home"), target, found);
        if (found.isEmpty()) {
            throw new IOException("No " + target + " under " + System.getProperty("java.home"));
        }
        return found.get(0).getAbsolutePath();
    }
}
