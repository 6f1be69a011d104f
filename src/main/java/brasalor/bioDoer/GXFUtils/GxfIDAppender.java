package brasalor.bioDoer.GXFUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;

import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GXFWriter;

/**
 * Copies a GFF3/GTF file with a prefix put before the seqid and the ID, Parent, gene_id and
 * transcript_id values, so that it matches a genome whose IDs got the same prefix.
 */
public class GxfIDAppender {

    /**
     * Other attributes, such as Name, are left as they are.
     */
    private static final String[] ID_KEYS = {"ID", "Parent", "gene_id", "transcript_id"};

    public static void process(File inGxf, File outGxf, String prefix) throws IOException {
        GXFReader reader = new GXFReader(inGxf);
        GXFWriter writer = new GXFWriter(outGxf, reader.getGffOrGtf());
        while (reader.hasNext()) {
            GXF curGxf = reader.getNext();
            // The seqid is prefixed too, so the records keep pointing at the prefixed genome's
            // sequences.
            curGxf.setChrId(prefix + curGxf.getChrId());
            for (String key : ID_KEYS) {
                if (curGxf.getAttributes().containsKey(key)) {
                    // Every value of a key is prefixed and order is kept; with prefix "A_", ID
                    // "g1" becomes "A_g1".
                    LinkedHashSet<String> prefixed = new LinkedHashSet<String>();
                    for (String value : curGxf.getAttributes().get(key)) {
                        prefixed.add(prefix + value);
                    }
                    curGxf.getAttributes().put(key, prefixed);
                }
            }
            writer.writeOneRecord(curGxf);
        }
        writer.close();
    }
}
