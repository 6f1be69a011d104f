package sybeLia;

import java.io.File;

public class DeleteFileUtil {

    public static boolean deleteFile(String file) {
        File f = new File(file);
        // Gives false for folders and for missing paths.
        return f.isFile() && f.delete();
    }

    /**
     * Deletes the folder and everything under it.
     */
    public static boolean deleteDirectory(String dir) {
        File d = new File(dir);
        if (!d.isDirectory()) {
            return false;
        }
        // listFiles gives null when the folder can't be read. The final delete then fails on the
        // non-empty folder.
        File[] children = d.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Results of inner deletes are not checked. Anything left behind makes the
                    // last delete return false.
                    deleteDirectory(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
        }
        return d.delete();
    }
}
