/*
 * Aligns two sequences globally with affine gap costs and reports the gapped strings, the score
 * and counts of identities, similarities and gaps. The constructor picks the substitution matrix
 * and the unknown-residue letter. Callers then set the IDs, sequences and output format and call
 * align. align fills three dynamic-programming tables, traces back from the best end state to
 * rebuild the alignment, then walks its columns to build the match line and the formatted text.
 */
package brasalor.bioDoer.Aligner.NeedleMan;

import java.io.IOException;
import java.util.HashMap;

import brasalor.bioDoer.Aligner.Needlman2.ScoringMatrix;

/**
 * Global alignment scored as EMBOSS needle does by default: DNAFULL for DNA, BLOSUM62 for
 * protein, gap open 10, gap extend 0.5, and end gaps free.
 */
public class NeedleManWunschAlign {

    public enum SeqType {
        DNA, Protein
    }

    /**
     * FASTA: returnString is "&gt;xId\nxAln\n&gt;yId\nyAln"; EMBOSS: the pair with its match line.
     */
    public enum ALNFORMAT {
        FASTA, EMBOSS
    }

    private static final float GAP_OPEN = 10f, GAP_EXTEND = 0.5f;
    private final HashMap<String, Integer> matrix;
    private final String unknown;
    private String xId = "x", yId = "y", xSeq = "", ySeq = "";
    private ALNFORMAT outFormat = ALNFORMAT.FASTA;

    public NeedleManWunschAlign() throws IOException {
        this(SeqType.Protein);
    }

    public NeedleManWunschAlign(SeqType seqType) throws IOException {
        ScoringMatrix sm = new ScoringMatrix();
        matrix = seqType == SeqType.DNA ? sm.DNAFULL() : sm.BLOSUM62();
        // Stands in for any letter that has no self-pair entry in the matrix.
        unknown = seqType == SeqType.DNA ? "N" : "X";
    }

    public void setxId(String xId) {
        this.xId = xId;
    }

    public void setyId(String yId) {
        this.yId = yId;
    }

    public void setxSeq(String xSeq) {
        this.xSeq = xSeq.toUpperCase();
    }

    public void setySeq(String ySeq) {
        this.ySeq = ySeq.toUpperCase();
    }

    public void setOutFormat(ALNFORMAT outFormat) {
        this.outFormat = outFormat;
    }

    private int score(char a, char b) {
        // Keys are "a-b" strings. If a pair is missing, each letter without its own "c-c" entry is
        // replaced by the unknown residue and the pair is looked up again; if that also fails, the
        // score is 0.
        Integer s = matrix.get(a + "-" + b);
        if (s == null) {
            s = matrix.get((matrix.containsKey(a + "-" + a) ? a : unknown.charAt(0)) + "-" + (matrix.containsKey(b + "-" + b) ? b : unknown.charAt(0)));
        }
        return s == null ? 0 : s;
    }

    /**
     * Gotoh's three-state alignment: m ends in a pair, gx in a gap in y, gy in a gap in x. Gaps
     * before the first or after the last residue of either sequence cost nothing.
     */
    public NeedleManResult align() throws IOException {
        int n = xSeq.length(), m = ySeq.length();
        // Marks states that no path can reach; it is far below any reachable score.
        float neg = -1e9f;
        float[][] mm = new float[n + 1][m + 1], gx = new float[n + 1][m + 1], gy = new float[n + 1][m + 1];
        for (int i = 0; i <= n; i++) {
            for (int j = 0; j <= m; j++) {
                if (i == 0 || j == 0) {
                    // On the edges only mm[0][0] is a start, while gx[i][0] and gy[0][j] are 0 for
                    // every i, j > 0, so leading gaps in either sequence cost nothing.
                    mm[i][j] = i == 0 && j == 0 ? 0 : neg;
                    gx[i][j] = j == 0 && i > 0 ? 0 : neg;
                    gy[i][j] = i == 0 && j > 0 ? 0 : neg;
                    continue;
                }
                mm[i][j] = max3(mm[i - 1][j - 1], gx[i - 1][j - 1], gy[i - 1][j - 1]) + score(xSeq.charAt(i - 1), ySeq.charAt(j - 1));
                // Gap costs drop to 0 in the last column for gx and in the last row for gy, which
                // makes trailing gaps free. An inner gap of length 3 costs 10 + 0.5 + 0.5 = 11.
                float openX = j == m ? 0 : GAP_OPEN, extX = j == m ? 0 : GAP_EXTEND;
                float openY = i == n ? 0 : GAP_OPEN, extY = i == n ? 0 : GAP_EXTEND;
                gx[i][j] = Math.max(Math.max(mm[i - 1][j], gy[i - 1][j]) - openX, gx[i - 1][j] - extX);
                gy[i][j] = Math.max(Math.max(mm[i][j - 1], gx[i][j - 1]) - openY, gy[i][j - 1] - extY);
            }
        }
        StringBuilder xa = new StringBuilder(), ya = new StringBuilder();
        int i = n, j = m;
        // Traceback starts in the state with the best final score; on ties best prefers mm, then
        // gx.
        int state = best(mm[n][m], gx[n][m], gy[n][m]);
        NeedleManResult r = new NeedleManResult();
        r.alignmentScore = max3(mm[n][m], gx[n][m], gy[n][m]);
        while (i > 0 || j > 0) {
            // On an edge only one move is left, so the state is forced: when j is 0 only x
            // residues remain, and when i is 0 only y residues.
            if (j == 0) {
                state = 1;
            } else if (i == 0) {
                state = 2;
            }
            if (state == 0) {
                xa.append(xSeq.charAt(i - 1));
                ya.append(ySeq.charAt(j - 1));
                state = best(mm[i - 1][j - 1], gx[i - 1][j - 1], gy[i - 1][j - 1]);
                i--;
                j--;
            } else if (state == 1) {
                float open = j == m ? 0 : GAP_OPEN, ext = j == m ? 0 : GAP_EXTEND;
                xa.append(xSeq.charAt(i - 1));
                ya.append('-');
                float cur = gx[i][j];
                // Predecessors are checked with the same costs as the fill, in this order: an
                // extended gap, then a pair, then the other gap state. approx absorbs float
                // rounding of the half-point costs, and if nothing matches the state stays a gap.
                state = i > 1 && approx(cur, gx[i - 1][j] - ext) ? 1 : approx(cur, mm[i - 1][j] - open) ? 0 : i > 1 && approx(cur, gy[i - 1][j] - open) ? 2 : 1;
                i--;
            } else {
                float open = i == n ? 0 : GAP_OPEN, ext = i == n ? 0 : GAP_EXTEND;
                xa.append('-');
                ya.append(ySeq.charAt(j - 1));
                float cur = gy[i][j];
                state = j > 1 && approx(cur, gy[i][j - 1] - ext) ? 2 : approx(cur, mm[i][j - 1] - open) ? 0 : j > 1 && approx(cur, gx[i][j - 1] - open) ? 1 : 2;
                j--;
            }
        }
        r.xAlnStr = xa.reverse().toString();
        r.yAlnStr = ya.reverse().toString();
        StringBuilder line = new StringBuilder();
        // A gap column (end gaps included) adds to gapCount and shows a space. Equal letters show
        // '|' and count as both an identity and a similarity. A different pair with a positive
        // matrix score shows ':' and counts as a similarity. Anything else shows a space.
        for (int k = 0; k < r.xAlnStr.length(); k++) {
            char a = r.xAlnStr.charAt(k), b = r.yAlnStr.charAt(k);
            if (a == '-' || b == '-') {
                r.gapCount++;
                line.append(' ');
            } else if (a == b) {
                r.identityCounts++;
                r.similarityCount++;
                line.append('|');
            } else if (score(a, b) > 0) {
                r.similarityCount++;
                line.append(':');
            } else {
                line.append(' ');
            }
        }
        r.alnStr = line.toString();
        r.alignLen = r.alnStr.length();
        r.queryID = xId;
        r.subjectID = yId;
        r.returnString = outFormat == ALNFORMAT.FASTA
                ? ">" + xId + "\n" + r.xAlnStr + "\n>" + yId + "\n" + r.yAlnStr
                : "# " + xId + " vs " + yId + "  Score: " + r.alignmentScore + "\n" + r.xAlnStr + "\n" + r.alnStr + "\n" + r.yAlnStr;
        return r;
    }

    private static boolean approx(float a, float b) {
        return Math.abs(a - b) < 1e-3f;
    }

    private static float max3(float a, float b, float c) {
        return Math.max(a, Math.max(b, c));
    }

    private static int best(float m, float x, float y) {
        return m >= x && m >= y ? 0 : x >= y ? 1 : 2;
    }
}
