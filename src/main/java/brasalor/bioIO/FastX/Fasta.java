package brasalor.bioIO.FastX;

/**
 * One FASTA record: the header without its '>' and the sequence.
 */
public class Fasta {

    private String id;
    private String seq;

    public Fasta() {
    }

    public Fasta(String id, String seq) {
        this.id = id;
        this.seq = seq;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    /**
     * The first white-space token of the header.
     */
    public String getFormatId() {
        // For example, "chr1 len=5" gives "chr1"; trim drops leading spaces first.
        return id.trim().split("\\s+")[0];
    }

    /**
     * The sequence with all white space removed.
     */
    public String getFormatSeq() {
        // Removes interior spaces and line breaks as well, not just those at the ends.
        return seq.replaceAll("\\s+", "");
    }
}
