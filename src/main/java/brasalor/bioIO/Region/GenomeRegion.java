/*
 * A chromosome interval with a label and a strand flag, sortable by position. All fields except
 * the strand are fixed at construction.
 */
package brasalor.bioIO.Region;

/**
 * A named stretch of a chromosome on one strand, ordered by chromosome, then start, then end.
 */
public class GenomeRegion implements Comparable<GenomeRegion> {

    private final String chr;
    private final String featureName;
    private final long startPos;
    private final long endPos;
    /**
     * The only mutable field, so a region can be flipped to the other strand after creation
     * without changing its sort position.
     */
    private boolean positiveStrand;

    public GenomeRegion(String chr, String featureName, long startPos, long endPos, boolean positiveStrand) {
        this.chr = chr;
        this.featureName = featureName;
        this.startPos = startPos;
        this.endPos = endPos;
        this.positiveStrand = positiveStrand;
    }

    public String getChr() {
        return chr;
    }

    public String getFeatureName() {
        return featureName;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public boolean isPositiveStrand() {
        return positiveStrand;
    }

    public void setPositiveStrand(boolean positiveStrand) {
        this.positiveStrand = positiveStrand;
    }

    @Override
    public int compareTo(GenomeRegion o) {
        // Chromosome names compare as plain strings, so "chr10" sorts before "chr2"; the strand
        // and feature name never affect the order, and two regions differing only in those compare
        // as 0.
        int c = chr.compareTo(o.chr);
        if (c != 0) {
            return c;
        }
        c = Long.compare(startPos, o.startPos);
        return c != 0 ? c : Long.compare(endPos, o.endPos);
    }

    @Override
    public String toString() {
        // For example "exon1(chr1:100-200:+)".
        return featureName + "(" + chr + ":" + startPos + "-" + endPos + ":" + (positiveStrand ? "+" : "-") + ")";
    }
}
