package brasalor.bioIO.GTF;

import java.io.File;
import java.io.IOException;

import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

/**
 * GXFReader that reads its input as GTF without guessing.
 */
public class GtfReader extends GXFReader {

    public GtfReader(File inFile) throws IOException {
        super(inFile);
    }

    @Override
    public GussorOfGtfAndGff.FileType getGffOrGtf() {
        return GussorOfGtfAndGff.FileType.GTF;
    }
}
