package brasalor.bioIO.GFF;

import java.io.File;
import java.io.IOException;

import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

/**
 * GXFReader that reads its input as GFF3 without guessing.
 */
public class Gff3Reader extends GXFReader {

    public Gff3Reader(File inFile) throws IOException {
        super(inFile);
    }

    @Override
    public GussorOfGtfAndGff.FileType getGffOrGtf() {
        return GussorOfGtfAndGff.FileType.GFF3;
    }
}
