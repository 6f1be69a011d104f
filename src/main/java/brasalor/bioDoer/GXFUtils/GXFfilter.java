/*
 * Loads all records into memory, converting GTF to GFF-style attributes, and then grows the wanted
 * ID set until it stops changing. A record whose own IDs are wanted adds its parents, and a record
 * whose parents are wanted adds its own IDs. Each pass can add a new level, so lineages of any
 * depth are pulled in. Each record is then written as its original line when its own or parent IDs
 * meet the wanted set. setIDList must be called before process().
 */
package brasalor.bioDoer.GXFUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;

import brasalor.bioIO.GXF.AttrParser.GXFconverter;
import brasalor.bioIO.GXF.GXF;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GussorOfGtfAndGff;

/**
 * Writes the whole models of the listed IDs: every record whose ID, Parent, transcript_id or
 * gene_id is listed, together with its ancestors and descendants, in input order.
 */
public class GXFfilter {

    private File inGXF;
    private File outGXF;
    private Collection<String> idList;

    public void setInGXF(File inGXF) {
        this.inGXF = inGXF;
    }

    public void setOutGXF(File outGXF) {
        this.outGXF = outGXF;
    }

    public void setIDList(Collection<String> idList) {
        this.idList = idList;
    }

    public void process() throws IOException {
        ArrayList<GXF> records = new ArrayList<GXF>();
        GXFReader reader = new GXFReader(inGXF);
        GXFconverter converter = reader.getGffOrGtf() == GussorOfGtfAndGff.FileType.GTF ? new GXFconverter() : null;
        while (reader.hasNext()) {
            GXF curGxf = reader.getNext();
            if (converter != null) {
                converter.gtf2gff(curGxf);
            }
            records.add(curGxf);
        }
        // Copied into a HashSet, so growing the set leaves the caller's collection unchanged and
        // lookups are fast.
        HashSet<String> wanted = new HashSet<String>(idList);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (GXF g : records) {
                LinkedHashSet<String> own = values(g, "ID", "transcript_id");
                LinkedHashSet<String> parents = values(g, "Parent", "gene_id");
                // Values a record lists as both its own ID and its parent are removed from the
                // parents, so the two growth steps below only add values that differ from the
                // record's own IDs.
                parents.removeAll(own);
                // Upward step. With {mRNA1} wanted, a record with ID mRNA1 and Parent gene1 adds
                // gene1. On a later pass, a sibling mRNA2 whose Parent is gene1 is added by the
                // downward step, then its exons.
                if (!disjoint(own, wanted) && !wanted.containsAll(parents)) {
                    // grown goes true only when addAll actually added something, which ends the
                    // loop once a full pass adds nothing.
                    grown |= wanted.addAll(parents);
                }
                if (!disjoint(parents, wanted) && !wanted.containsAll(own)) {
                    grown |= wanted.addAll(own);
                }
            }
        }
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outGXF))) {
            for (GXF g : records) {
                // Records without an ID, such as exons, are kept through their Parent values.
                if (!disjoint(values(g, "ID", "transcript_id"), wanted) || !disjoint(values(g, "Parent", "gene_id"), wanted)) {
                    bw.write(g.getOriginalRegord() + "\n");
                }
            }
        }
    }

    /**
     * Union of the values under whichever of the keys are present, in insertion order; empty when
     * none is present.
     */
    private static LinkedHashSet<String> values(GXF g, String... keys) {
        LinkedHashSet<String> out = new LinkedHashSet<String>();
        for (String key : keys) {
            if (g.getAttributes().containsKey(key)) {
                out.addAll(g.getAttributes().get(key));
            }
        }
        return out;
    }

    /**
     * True when the two collections share no element; an empty first collection is always
     * disjoint.
     */
    private static boolean disjoint(Collection<String> a, Collection<String> b) {
        for (String s : a) {
            if (b.contains(s)) {
                return false;
            }
        }
        return true;
    }
}
