package sybeLia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class getJarTextFile {

    /**
     * Copies a classpath resource to a new temporary file and returns that file's path.
     */
    public static String getStripts(Class<?> anchor, String resource, String prefix, String suffix) throws IOException {
        // The dot is added here, so suffix "sh" gives ".sh". createTempFile throws
        // IllegalArgumentException for a prefix shorter than three characters.
        File out = File.createTempFile(prefix, "." + suffix);
        // The resource name is relative to anchor's package unless it starts with '/'.
        try (InputStream in = anchor.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Resource not found: " + resource);
            }
            // REPLACE_EXISTING is needed because the temporary file already exists.
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return out.getAbsolutePath();
    }
}
