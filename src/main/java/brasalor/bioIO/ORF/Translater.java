package brasalor.bioIO.ORF;

/**
 * Translates a nucleotide sequence in frame 1 with the standard genetic code.
 */
public class Translater {

    private static final String BASES = "TCAG";
    /**
     * The codon index is a*16+b*4+c over "TCAG": ATG gives 2*16+0*4+3=35, which is 'M'.
     */
    private static final String CODE = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";

    /**
     * Stop codons give '*', codons with other letters 'X'; a trailing partial codon is dropped.
     */
    public String translate(String seq) {
        // Case is ignored and U is read as T, so RNA input works too.
        String nuc = seq.toUpperCase().replace('U', 'T');
        StringBuilder pep = new StringBuilder(nuc.length() / 3);
        for (int i = 0; i + 3 <= nuc.length(); i += 3) {
            int a = BASES.indexOf(nuc.charAt(i));
            int b = BASES.indexOf(nuc.charAt(i + 1));
            int c = BASES.indexOf(nuc.charAt(i + 2));
            pep.append(a < 0 || b < 0 || c < 0 ? 'X' : CODE.charAt(a * 16 + b * 4 + c));
        }
        return pep.toString();
    }
}
