/*
 * Reverse-complements nucleotide text one character at a time through a lookup table.
 */
package brasalor.bioIO.SeqTools;

public class CommonNuc {

    /**
     * Parallel tables: the character at index i of FROM becomes the one at index i of TO, e.g. 'R'
     * becomes 'Y' and 'U' becomes 'A'.
     */
    private static final String FROM = "ACGTUMRWSYKVHDBNacgtumrwsykvhdbn";
    private static final String TO = "TGCAAKYWSRMBDHVNtgcaakywsrmbdhvn";

    /**
     * Reverse complement, keeping case and IUPAC codes; toRNA writes U for T.
     */
    public static String RC(String seq, boolean toRNA) {
        StringBuilder sb = new StringBuilder(seq.length());
        for (int i = seq.length() - 1; i >= 0; i--) {
            char c = seq.charAt(i);
            int p = FROM.indexOf(c);
            // Characters missing from FROM, such as '-' or '.', are copied unchanged.
            char rc = p < 0 ? c : TO.charAt(p);
            if (toRNA && (rc == 'T' || rc == 't')) {
                rc = rc == 'T' ? 'U' : 'u';
            }
            sb.append(rc);
        }
        return sb.toString();
    }
}
