package brasalor.bioDoer.JIGplotToolkit.Paf;

import java.io.IOException;
import java.util.Arrays;

/**
 * One line of minimap2's PAF: the 12 fixed columns, and the optional tags (columns 13 on) kept
 * tab-joined.
 */
public class PafRecord {

    public String qname;
    /**
     * Coordinates and lengths are kept as long.
     */
    public long qlen, qstart, qend;
    public String qstrand;
    public String tname;
    public long tlen, tstart, tend;
    /** Column 10: the number of matching bases. */
    public long nmisMatch;
    /** Column 11: the alignment block length. */
    public long alen;
    public int mapq;
    /**
     * tags stays "" when the line has only the 12 fixed columns.
     */
    public String tags = "";

    public static PafRecord parseLine(String line) throws IOException {
        // split drops trailing empty fields, so a line ending in empty columns can fall under 12
        // and be rejected.
        String[] cols = line.split("\t");
        if (cols.length < 12) {
            throw new IOException("A PAF line needs 12 columns: " + line);
        }
        PafRecord r = new PafRecord();
        r.qname = cols[0];
        // A non-numeric column throws NumberFormatException, not IOException.
        r.qlen = Long.parseLong(cols[1]);
        r.qstart = Long.parseLong(cols[2]);
        r.qend = Long.parseLong(cols[3]);
        r.qstrand = cols[4];
        r.tname = cols[5];
        r.tlen = Long.parseLong(cols[6]);
        r.tstart = Long.parseLong(cols[7]);
        r.tend = Long.parseLong(cols[8]);
        r.nmisMatch = Long.parseLong(cols[9]);
        r.alen = Long.parseLong(cols[10]);
        r.mapq = Integer.parseInt(cols[11]);
        if (cols.length > 12) {
            // Columns 13 on are joined back with tabs, for example "tp:A:P\tcm:i:12".
            r.tags = String.join("\t", Arrays.copyOfRange(cols, 12, cols.length));
        }
        return r;
    }
}
