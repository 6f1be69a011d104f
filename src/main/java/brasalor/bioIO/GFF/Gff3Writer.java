/*
 * Writes GXF records as GFF3 by fixing the format in GXFWriter's constructor; writeOneGff3Record
 * hands each record to writeOneRecord.
 */
package brasalor.bioIO.GFF;

import java.io.File;
import java.io.IOException;

import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFWriter;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

/**
 * GXFWriter fixed to GFF3.
 */
public class Gff3Writer extends GXFWriter {

    public Gff3Writer(File outFile) throws IOException {
        super(outFile, GussorOfGtfAndGff.FileType.GFF3);
    }

    public void writeOneGff3Record(GXF record) throws IOException {
        writeOneRecord(record);
    }
}
