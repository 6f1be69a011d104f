package brasalor.GUIexcutors;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

public class Base64Convert {

    /**
     * The file's bytes as Base64, without line breaks.
     */
    public static String GetImageStr(String path) throws IOException {
        // Reads the whole file into memory. Any file type works, not only images.
        return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(path).toPath()));
    }
}
