package brasalor.bioIO.GTF;

import java.io.File;
import java.io.IOException;

import brasalor.bioIO.GFF.ExtractFeaturefromGFF3andGenome;

/**
 * The same extraction from a GTF annotation (linked by transcript_id); it closes its genome
 * index itself.
 */
public class ExtractFeaturefromGTFandGenome extends ExtractFeaturefromGFF3andGenome {

    public void setGtfFile(String gtfFile) {
        setGff3File(gtfFile);
    }

    @Override
    public File process(String featureType, String linkKey, boolean unused) throws IOException {
        File out = super.process(featureType, linkKey, unused);
        // The temporary genome copy is closed after every call, so each call indexes the genome
        // anew.
        close();
        return out;
    }
}
