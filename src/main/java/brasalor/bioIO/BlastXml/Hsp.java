package brasalor.bioIO.BlastXml;

import java.util.HashMap;

/**
 * One <Hsp> of BLAST XML: its Hsp_* values by element name.
 */
public class Hsp {

    /**
     * Keyed by BLAST XML element name, such as "Hsp_evalue"; a getter returns null for an element
     * that was never stored.
     */
    final HashMap<String, String> values = new HashMap<String, String>();

    public String getHspEvalue() {
        return values.get("Hsp_evalue");
    }

    public String getHspBitScore() {
        return values.get("Hsp_bit-score");
    }

    public String getHspScore() {
        return values.get("Hsp_score");
    }

    public String getHspQueryFrom() {
        return values.get("Hsp_query-from");
    }

    public String getHspQueryTo() {
        return values.get("Hsp_query-to");
    }

    public String getHspHitFrom() {
        return values.get("Hsp_hit-from");
    }

    public String getHspHitTo() {
        return values.get("Hsp_hit-to");
    }

    /**
     * Identical positions over the alignment length, as a fraction (0 to 1).
     */
    public double getIdentityPercent() {
        // For example, 45 identities over 50 columns gives 0.9. A missing value throws, and an
        // align-len of 0 gives Infinity or NaN.
        return Double.parseDouble(values.get("Hsp_identity")) / Double.parseDouble(values.get("Hsp_align-len"));
    }

    @Override
    public String toString() {
        return "Hsp" + values;
    }
}
