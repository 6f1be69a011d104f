/*
 * Extracts every entry of a zip archive under a target folder with java.util.zip. Directory
 * entries become folders; file entries are copied, overwriting any existing file at the same path.
 */
package brasalor.bioDoer.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipTools2 {

    /**
     * Extracts every entry of the archive under destDir, keeping its folders.
     */
    public static void unzipFile(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved against destDir, so "a/b.txt" lands at destDir/a/b.txt.
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives may list a file without a separate entry for its folder, so the parent
                // is created here.
                out.getParentFile().mkdirs();
                // REPLACE_EXISTING lets a rerun into the same folder overwrite earlier output
                // instead of failing.
                Files.copy(zip.getInputStream(entry), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
