/*
 * Extracts genome sequence for annotation features. preProcess lists the feature-type and
 * attribute-key pairs found. process groups records of one type by a linking attribute, joins each
 * group's segments in start order from an indexed copy of the genome and writes one FASTA record
 * per group. The setters must be called before either method, and close releases the genome index
 * that process opens.
 */
package brasalor.bioIO.GFF;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.SeqTools.CommonNuc;

/**
 * Cuts features of one type out of a genome and writes them as FASTA, one record per value of a
 * linking attribute (e.g. the CDS segments of each transcript, joined and reverse-complemented
 * on the minus strand, under the transcript ID).
 */
public class ExtractFeaturefromGFF3andGenome {

    private String gxfFile;
    private String outFeatureFile;
    private String inGenome;
    private SeqExtracterAccordingFAindex genome;

    public void setGff3File(String gff3File) {
        this.gxfFile = gff3File;
    }

    public void setOutFeatureFile(String outFeatureFile) {
        this.outFeatureFile = outFeatureFile;
    }

    public void setInGenome(String inGenome) {
        this.inGenome = inGenome;
    }

    /**
     * Every "featureType\tattributeKey" pair that occurs in the annotation.
     */
    public LinkedHashSet<String> preProcess() throws IOException {
        // Insertion order is kept and repeated pairs collapse, so each pair is listed once in
        // first-seen order.
        LinkedHashSet<String> pairs = new LinkedHashSet<String>();
        GXFReader reader = new GXFReader(new File(gxfFile));
        while (reader.hasNext()) {
            GXF curGxf = reader.getNext();
            for (String key : curGxf.getAttributes().keySet()) {
                pairs.add(curGxf.getFeature() + "\t" + key);
            }
        }
        return pairs;
    }

    /**
     * Writes the joined segments of featureType for each value of linkKey, headed by that value;
     * returns the output file.
     */
    public File process(String featureType, String linkKey, boolean unused) throws IOException {
        // Groups keep the first-seen order of their link values, which becomes the order of the
        // output records.
        LinkedHashMap<String, ArrayList<GXF>> groups = new LinkedHashMap<String, ArrayList<GXF>>();
        GXFReader reader = new GXFReader(new File(gxfFile));
        while (reader.hasNext()) {
            GXF curGxf = reader.getNext();
            if (!curGxf.getFeature().equals(featureType) || !curGxf.getAttributes().containsKey(linkKey)) {
                continue;
            }
            // A record with several link values, e.g. Parent=t1,t2, is added to each group.
            for (String id : curGxf.getAttributes().get(linkKey)) {
                if (!groups.containsKey(id)) {
                    groups.put(id, new ArrayList<GXF>());
                }
                groups.get(id).add(curGxf);
            }
        }
        // The index is built only after the annotation is read, and it is held in a field so that
        // close() can release it.
        genome = new SeqExtracterAccordingFAindex();
        genome.quickInitFile(new File(inGenome));
        // The current chromosome's sequence is cached and fetched again only when a segment lies
        // on another chromosome. An ID missing from the genome gives an empty sequence, so its
        // segments add nothing.
        String curChr = null;
        String chrSeq = null;
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outFeatureFile))) {
            for (String id : groups.keySet()) {
                ArrayList<GXF> parts = groups.get(id);
                // Segments are ordered by numeric start, e.g. 900 before 1200, not as text.
                parts.sort((a, b) -> Long.compare(Long.parseLong(a.getStart()), Long.parseLong(b.getStart())));
                StringBuilder seq = new StringBuilder();
                for (GXF part : parts) {
                    if (!part.getChrId().equals(curChr)) {
                        Fasta chr = genome.getOneFasta(part.getChrId());
                        curChr = part.getChrId();
                        chrSeq = chr == null ? "" : chr.getSeq();
                    }
                    // Turns 1-based inclusive coordinates into a 0-based half-open range: start 5
                    // and end 10 give indexes 4 to 10, which is six bases.
                    int start = (int) Long.parseLong(part.getStart()) - 1;
                    // An end past the chromosome is clipped to its length, and a segment left
                    // empty is skipped.
                    int end = (int) Math.min(Long.parseLong(part.getEnd()), chrSeq.length());
                    if (start < end) {
                        seq.append(chrSeq, start, end);
                    }
                }
                // The strand of the first sorted segment decides for the whole group; on "-" the
                // joined sequence is reverse-complemented once.
                String out = parts.get(0).getStrand().equals("-") ? CommonNuc.RC(seq.toString(), false) : seq.toString();
                bw.write(">" + id + "\n" + out + "\n");
            }
        }
        return new File(outFeatureFile);
    }

    /**
     * Does nothing if process never opened the genome index.
     */
    public void close() throws IOException {
        if (genome != null) {
            genome.close();
        }
    }
}
