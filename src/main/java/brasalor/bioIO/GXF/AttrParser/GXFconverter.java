package brasalor.bioIO.GXF.AttrParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import brasalor.bioIO.GXF.GXF;

/**
 * Adds GFF3 ID and Parent attributes to a GTF record, keeping its GTF attributes.
 */
public class GXFconverter {

    /**
     * find() matches anywhere, so "five_prime_UTR", "CDS" and "start_codon" count as parts but
     * "mRNA" does not.
     */
    private static final Pattern PART = Pattern.compile("(?:exon)|(?:cds)|(?:utr)|(?:.*codon.*)", Pattern.CASE_INSENSITIVE);

    /**
     * gene: ID = gene_id; parts (exon, CDS, UTR, codons): Parent = transcript_id; any other
     * feature is a transcript: ID = transcript_id, Parent = gene_id.
     */
    public void gtf2gff(GXF gtf) {
        LinkedHashMap<String, LinkedHashSet<String>> attrs = gtf.getAttributes();
        LinkedHashSet<String> geneId = attrs.get("gene_id");
        LinkedHashSet<String> transcriptId = attrs.get("transcript_id");
        if (gtf.getFeature().equalsIgnoreCase("gene")) {
            copy(attrs, "ID", geneId);
        } else if (PART.matcher(gtf.getFeature()).find()) {
            // Falls back to gene_id when there is no transcript_id.
            copy(attrs, "Parent", transcriptId != null ? transcriptId : geneId);
        } else if (transcriptId != null) {
            copy(attrs, "ID", transcriptId);
            copy(attrs, "Parent", geneId);
        } else {
            // A non-part feature with no transcript_id is treated as gene level.
            copy(attrs, "ID", geneId);
        }
    }

    private static void copy(LinkedHashMap<String, LinkedHashSet<String>> attrs, String key, LinkedHashSet<String> values) {
        // An existing ID or Parent is never overwritten; a missing source attribute adds nothing.
        if (values != null && !attrs.containsKey(key)) {
            // A new set, so ID and Parent do not share the gene_id or transcript_id set.
            attrs.put(key, new LinkedHashSet<String>(values));
        }
    }
}
