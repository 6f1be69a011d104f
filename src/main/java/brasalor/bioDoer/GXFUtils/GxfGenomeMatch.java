/*
 * Checks whether an annotation file fits a genome FASTA by comparing chromosome identifiers. It
 * gathers the chromosome IDs of every GXF record and the format IDs of every FASTA sequence into
 * two sets. It then prints the sizes of their intersection and of both differences, and decides
 * from those sets.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.GXF.GXFReader;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

/**
 * Validate GXF File match Genome File
 *
 */
public class GxfGenomeMatch {
    public static boolean isMatch(File inGXF, File inGenome) throws IOException {
        HashSet<String> gxfChrIDSet = new HashSet<>();
        HashSet<String> faChrIDSet = new HashSet<>();
        GXFReader gxfReader = new GXFReader(inGXF);
        while (gxfReader.hasNext()) {
            String curId = gxfReader.getNext().getChrId();
            gxfChrIDSet.add(curId);
        }
        gxfReader.close();
        FastaReader fr = new FastaReader(inGenome);
        while (fr.hasNext()) {
            String curId = fr.getNext().getFormatId();
            faChrIDSet.add(curId);
        }
        fr.close();
        HashSet<String> intersection = new HashSet<>(gxfChrIDSet);
        intersection.retainAll(faChrIDSet);
        System.out.println("Intersection Size:" + intersection.size());
        HashSet<String> differenceGxf = new HashSet<>(gxfChrIDSet);
        differenceGxf.removeAll(faChrIDSet);
        System.out.println("Difference (GXF - Fasta) Size:" + differenceGxf.size());
        HashSet<String> differenceFasta = new HashSet<>(faChrIDSet);
        differenceFasta.removeAll(gxfChrIDSet);
        System.out.println("Difference (Fasta - GXF) Size:" + differenceFasta.size());
        // Extra FASTA sequences are allowed. GXF {chr1, chr2} against FASTA {chr1, chr2, chrM}
        // returns true. Any GXF-only chromosome, or an empty GXF where the intersection is empty,
        // returns false.
        return differenceGxf.isEmpty() && !intersection.isEmpty();
    }

}
