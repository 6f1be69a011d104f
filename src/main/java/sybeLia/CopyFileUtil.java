package sybeLia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CopyFileUtil {

    /**
     * Creates missing parent folders. Gives false when dst exists and overwrite is false, or when
     * the copy fails.
     */
    public static boolean copyFile(String src, String dst, boolean overwrite) {
        File dstFile = new File(dst);
        // The existence check comes first. With overwrite set, REPLACE_EXISTING lets the copy
        // replace the file.
        if (dstFile.exists() && !overwrite) {
            return false;
        }
        try {
            // A relative name has no parent until it is made absolute. If mkdirs fails, the copy's
            // IOException reports it.
            if (dstFile.getAbsoluteFile().getParentFile() != null) {
                dstFile.getAbsoluteFile().getParentFile().mkdirs();
            }
            Files.copy(new File(src).toPath(), dstFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            DevTools.recordLog("Copy failed: " + src + " -> " + dst + ": " + e.getMessage());
            return false;
        }
    }
}
