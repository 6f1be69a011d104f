/*
 * Makes one pass over a GFF3 or GTF file, converting GTF records to GFF-style attributes first,
 * and fills two maps. One maps transcript ID to gene, taken from mRNA or transcript features that
 * carry ID and Parent. The other maps each transcript to the summed length of its features that
 * match the caller's pattern. Transcripts are then visited in first-seen order and the longest one
 * per gene is kept. The chosen transcript and its gene are written one pair per line, genes in the
 * order their first transcript appeared.
 */
package brasalor.bioDoer.GXFUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

/**
 * Picks one transcript per gene: the one whose features matching the pattern (e.g. CDS) are
 * longest in total. Writes "transcriptID\tgeneID" lines.
 */
public class GXFToRepresentativeIDs {

    public static void parse(File inGxf, File outIds, String featurePattern) throws IOException {
        // matches() needs the whole feature name to match, ignoring case: the pattern "CDS"
        // accepts "cds" but not "CDS_part".
        Pattern featureFlag = Pattern.compile(featurePattern, Pattern.CASE_INSENSITIVE);
        // Accepts a feature named exactly "mRNA" or "transcript", in any case.
        Pattern transcriptFlag = Pattern.compile("(?:mRNA)|(?:transcript\\b)", Pattern.CASE_INSENSITIVE);
        LinkedHashMap<String, Long> transLen = new LinkedHashMap<String, Long>();
        LinkedHashMap<String, String> trans2gene = new LinkedHashMap<String, String>();
        GXFReader reader = new GXFReader(inGxf);
        GXFconverter converter = reader.getGffOrGtf() == GussorOfGtfAndGff.FileType.GTF ? new GXFconverter() : null;
        while (reader.hasNext()) {
            GXF curGxf = reader.getNext();
            if (converter != null) {
                converter.gtf2gff(curGxf);
            }
            if (transcriptFlag.matcher(curGxf.getFeature()).matches() && curGxf.getAttributes().containsKey("ID")
                    && curGxf.getAttributes().containsKey("Parent")) {
                // Only the first value is used when ID or Parent holds several.
                trans2gene.put(curGxf.getAttributes().get("ID").iterator().next(), curGxf.getAttributes().get("Parent").iterator().next());
            }
            if (featureFlag.matcher(curGxf.getFeature()).matches() && curGxf.getAttributes().containsKey("Parent")) {
                String trans = curGxf.getAttributes().get("Parent").iterator().next();
                // Coordinates are inclusive at both ends, so start 100 and end 250 add 151.
                long len = Long.parseLong(curGxf.getEnd()) - Long.parseLong(curGxf.getStart()) + 1;
                transLen.put(trans, transLen.getOrDefault(trans, 0L) + len);
                // Fallback for transcripts with no transcript record seen so far: the feature's
                // gene_id is used. A transcript record read later still overwrites it.
                if (!trans2gene.containsKey(trans) && curGxf.getAttributes().containsKey("gene_id")) {
                    trans2gene.put(trans, curGxf.getAttributes().get("gene_id").iterator().next());
                }
            }
        }
        LinkedHashMap<String, String> gene2best = new LinkedHashMap<String, String>();
        for (String trans : transLen.keySet()) {
            // A transcript with no known gene stands as its own gene.
            String gene = trans2gene.getOrDefault(trans, trans);
            String best = gene2best.get(gene);
            // The strict > keeps the earlier transcript on a tie: with two transcripts of 900, the
            // first seen stays.
            if (best == null || transLen.get(trans) > transLen.get(best)) {
                gene2best.put(gene, trans);
            }
        }
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outIds))) {
            for (String gene : gene2best.keySet()) {
                bw.write(gene2best.get(gene) + "\t" + gene + "\n");
            }
        }
    }
}
