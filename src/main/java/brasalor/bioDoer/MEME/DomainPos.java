package brasalor.bioDoer.MEME;

/**
 * One motif or domain on a sequence: its label, 1-based start and length.
 */
public class DomainPos {

    private long start;
    /**
     * Length counts positions: start 5 with length 3 ends at 7.
     */
    private long length;
    /**
     * The label that colours and names a box in the motif plot.
     */
    private String idx;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }
}
