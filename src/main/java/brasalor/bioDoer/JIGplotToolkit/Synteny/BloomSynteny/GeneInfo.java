package brasalor.bioDoer.JIGplotToolkit.Synteny.BloomSynteny;

/**
 * A gene's place in a gene table; genes order by chromosome, then start.
 */
public class GeneInfo implements Comparable<GeneInfo> {

    public String geneName;
    public String chrName;
    public int startPos;
    public int endPos;
    public boolean positiveStrand;
    /** The gene's index on its chromosome. */
    public int rank;

    @Override
    public int compareTo(GeneInfo o) {
        // Names compare as text, so "chr10" sorts before "chr2"; equal starts compare as equal.
        int c = chrName.compareTo(o.chrName);
        return c != 0 ? c : Integer.compare(startPos, o.startPos);
    }
}
