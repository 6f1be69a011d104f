package brasalor.bioIO.GXF;

import java.io.File;
import java.io.IOException;

import brasalor.bioDoer.BioFileFormat.FileFormatDetector;

public class GussorOfGtfAndGff {

    public enum FileType {
        GFF3, GTF, UNKNOWN
    }

    /**
     * Tells GFF3 from GTF by the checks of FileFormatDetector (".gz" read too).
     */
    public static FileType predictFileType(File inGxf) throws IOException {
        FileFormatDetector ffd = new FileFormatDetector();
        // GFF3 is tried first, so a file that both checks accept counts as GFF3.
        if (ffd.isGFF3(inGxf)) {
            return FileType.GFF3;
        }
        if (ffd.isGTF(inGxf)) {
            return FileType.GTF;
        }
        // Reached only when neither check accepts the file.
        return FileType.UNKNOWN;
    }
}
