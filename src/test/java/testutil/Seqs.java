package testutil;

import java.util.Random;

/** Random proteins and their coding sequences, for BLAST inputs that hit only themselves. */
public class Seqs {
    private static final String AA = "ACDEFGHIKLMNPQRSTVWY";
    private static final String[] CODON = {"GCT", "TGT", "GAT", "GAA", "TTT", "GGT", "CAT", "ATT", "AAA", "CTG", "ATG", "AAT",
        "CCG", "CAG", "CGT", "AGC", "ACC", "GTG", "TGG", "TAT"};

    /**
     * The same seed always gives the same protein. It always starts with M, so a len of 0 or 1
     * gives "M".
     */
    public static String protein(long seed, int len) {
        Random r = new Random(seed);
        StringBuilder sb = new StringBuilder("M");
        while (sb.length() < len) {
            sb.append(AA.charAt(r.nextInt(AA.length())));
        }
        return sb.toString();
    }

    /** The protein's coding sequence, stop codon included. */
    public static String cds(String protein) {
        StringBuilder sb = new StringBuilder();
        for (char c : protein.toCharArray()) {
            // CODON follows AA order, one codon per residue: "MA" gives ATGGCT, then TAA. A letter
            // outside AA throws.
            sb.append(CODON[AA.indexOf(c)]);
        }
        return sb.append("TAA").toString();
    }
}
