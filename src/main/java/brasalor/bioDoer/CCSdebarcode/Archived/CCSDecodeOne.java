/*
 * Reads a FASTA36 -m10 alignment file, and for each HSP cuts the query, subject and consensus
 * strings to the same columns, starting at the query's first non-gap. On frame "r" it reverses all
 * three. It then counts spaces and dashes in three parts of the consensus and keeps an HSP only if
 * the middle count and the end gaps pass fixed limits. Kept HSPs are held in memory as 11-column
 * rows and sorted by contig, then by middle count. Only the first row for each contig is written
 * as a tab-separated line. process needs both files set first, which main does from its arguments.
 */
package brasalor.bioDoer.CCSdebarcode.Archived;

import brasalor.bioIO.FastaAligner.Fasta36m10Reader;
import brasalor.bioIO.FastaAligner.Hit;
import brasalor.bioIO.FastaAligner.Hsp;
import brasalor.bioIO.FastaAligner.Iteration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

import sybeLia.ArgsParser;
import sybeLia.StringTools;

public class CCSDecodeOne {
    private File inFasta36m10File, outTabFile;

    public File getOutTabFile() {
        return outTabFile;
    }

    public void setOutTabFile(File outTabFile) {
        this.outTabFile = outTabFile;
    }

    public File getInFasta36m10File() {
        return inFasta36m10File;
    }

    public void setInFasta36m10File(File inFasta36m10File) {
        this.inFasta36m10File = inFasta36m10File;
    }

    /**
     * Returns how many characters are ' ' or '-'; the callers use this as an edit count, so "::-
     * :" gives 2 and an empty string gives 0.
     */
    public int countSpacesAndDashes(String inputString) {
        int count = 0;
        for (int i = 0; i < inputString.length(); i++) {
            char currentChar = inputString.charAt(i);
            if (currentChar == ' ' || currentChar == '-') {
                count++;
            }
        }
        return count;
    }

    /**
     * The writer is opened before any reading, so the output file is created or truncated even if
     * reading then fails; no row is written until every iteration has been read.
     */
    public void process() throws IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(outTabFile));
        Fasta36m10Reader f36r = new Fasta36m10Reader(inFasta36m10File);
        Iterator<Iteration> curIterator = f36r.iterator();
        Iteration curIt;
        ArrayList<String[]> retainedHits = new ArrayList<>();
        while (curIterator.hasNext()) {
            curIt = curIterator.next();
            System.err.println("Description:\t" + curIt.getDescription());
            String description = curIt.getDescription();
            // Keeps the description only up to its first whitespace, so "read1 len=30" becomes
            // "read1".
            String subject = description.replaceAll("^(\\S+).*$", "$1");
            ArrayList<Hit> hitArr = curIt.getHitArr();
            for (Hit curHit : hitArr) {
                ArrayList<Hsp> hspArr = curHit.getHspArr();
                for (Hsp curHsp : hspArr) {
                    String ctg = curHsp.getSubjectName().replaceAll("^(\\S+).*$", "$1");
                    String strand = curHsp.getFa_frame().replaceAll("^(\\S+).*$", "$1");
                    String queryAlignS = curHsp.getQuery_alignment_string();
                    String subjectAlignS = curHsp.getSubject_alignment_string();
                    if (subjectAlignS.contains(">")) {
                        System.err.println(subjectAlignS);
                    }
                    String consAlignS = curHsp.getAl_cons();
                    // number of leading gaps in the query alignment
                    int startIndex = 0;
                    for (char curChar : queryAlignS.toCharArray()) {
                        if (curChar != '-') {
                            break;
                        }
                        startIndex++;
                    }
                    // The query window runs from the first non-gap to the end of the query
                    // alignment string, and its length sets how many columns are taken from the
                    // subject and the consensus.
                    String queryHspSeq = queryAlignS.substring(startIndex);
                    int queryHspSeqLen = queryHspSeq.length();
                    String subjectHspSeq;
                    // If the subject string ends inside the window, its remainder is padded with
                    // '-' to the window length: startIndex 2, window 10 and subject length 9 give
                    // 7 characters plus 3 dashes.
                    if (startIndex + queryHspSeqLen > subjectAlignS.length()) {
                        subjectHspSeq = subjectAlignS.substring(startIndex);
                        int remainSize = queryHspSeqLen - subjectHspSeq.length();
                        while (remainSize-- > 0) {
                            subjectHspSeq += "-";
                        }
                    } else {
                        subjectHspSeq = subjectAlignS.substring(startIndex, startIndex + queryHspSeqLen);
                    }
                    // The consensus is cut the same way but padded with spaces, which
                    // countSpacesAndDashes later counts as edits.
                    if (startIndex + queryHspSeqLen > consAlignS.length()) {
                        consAlignS = consAlignS.substring(startIndex);
                        int remainSize = queryHspSeqLen - consAlignS.length();
                        while (remainSize-- > 0) {
                            consAlignS += " ";
                        }
                    } else {
                        consAlignS = consAlignS.substring(startIndex, startIndex + queryHspSeqLen);
                    }
                    // All three strings are reversed together so their columns stay aligned, which
                    // means the prefix and suffix below are read from the other ends of the
                    // alignment.
                    if (strand.equals("r")) {
                        queryHspSeq = (new StringBuilder(queryHspSeq).reverse()).toString();
                        consAlignS = (new StringBuilder(consAlignS).reverse()).toString();
                        subjectHspSeq = (new StringBuilder(subjectHspSeq).reverse()).toString();
                    }
                    int length = consAlignS.length();
                    // The three sections below need 29 columns; a shorter HSP can not be judged
                    // and is skipped.
                    if (length < 29) {
                        continue;
                    }
                    String preMatch = consAlignS.substring(0, 4);
                    // Splits the trimmed consensus into a 4-column prefix, a middle and a
                    // 25-column suffix. For example, a length of 40 gives columns 0-3, 4-14 and
                    // 15-39.
                    String midMatch = consAlignS.substring(4, length - 25);
                    String sufMatch = consAlignS.substring(length - 25, length);
                    int preEditDistCount = countSpacesAndDashes(preMatch);
                    int midEditDistCount = countSpacesAndDashes(midMatch);
                    int sufEditDistCount = countSpacesAndDashes(sufMatch);
                    // An HSP with more than 10 edits in the middle section is dropped without
                    // checking its ends.
                    if (midEditDistCount <= 10) {
                        int leftEndGapCount = 0;
                        int rightEndGapCount = 0;
                        // These count the '-' characters at the start and the end of the subject
                        // window, which are the subject's end gaps.
                        for (char curChar : subjectHspSeq.toCharArray()) {
                            if (curChar != '-') {
                                break;
                            }
                            leftEndGapCount++;
                        }
                        for (char curChar : (new StringBuilder(subjectHspSeq).reverse()).toString().toCharArray()) {
                            if (curChar != '-') {
                                break;
                            }
                            rightEndGapCount++;
                        }
                        // Because && binds tighter than ||, the HSP is kept if the prefix has at
                        // most 1 edit and the right end gaps are at least the suffix edits, or if
                        // the suffix has at most 5 edits and the left end gaps are at least the
                        // prefix edits. For example, prefix 1, suffix 3 and right gaps 3 pass
                        // through the first clause.
                        if (preEditDistCount <= 1 && rightEndGapCount >= sufEditDistCount
                                || sufEditDistCount <= 5 && leftEndGapCount >= preEditDistCount) {
                            // Columns 0 to 2 hold the three counts, 3 the query window, 4 the
                            // consensus with X between sections, 5 the query name, 6 the contig, 7
                            // the subject window, 8 the strand, and 9 to 10 the subject start and
                            // stop; the comparator reads indexes 6 and 1.
                            retainedHits.add(new String[]{Integer.toString(preEditDistCount),
                                    Integer.toString(midEditDistCount), Integer.toString(sufEditDistCount), queryHspSeq,
                                    "X" + preMatch + "X" + midMatch + "X" + sufMatch + "X", subject, ctg, subjectHspSeq,
                                    strand, curHsp.getSubject_al_start(), curHsp.getSubject_al_stop()});
                        }
                    }
                }
            }
        }
        // order by contig, then by mid edit count, so the first row per contig is the best one
        Collections.sort(retainedHits, new Comparator<String[]>() {
            @Override
            public int compare(String[] o1, String[] o2) {
                String r1_id = o1[6];
                String r2_id = o2[6];
                // Contig names compare as strings, so "ctg10" sorts before "ctg2".
                int r_comp = r1_id.compareTo(r2_id);
                if (r_comp != 0) {
                    return r_comp;
                }
                // Within a contig the lower middle count comes first; Collections.sort is stable,
                // so equal counts keep their input order.
                int r1_ed = Integer.parseInt(o1[1]);
                int r2_ed = Integer.parseInt(o2[1]);
                return Integer.compare(r1_ed, r2_ed);
            }
        });
        // Contigs already written; after the sort, the one row kept per contig has the lowest
        // middle count for it.
        HashSet<String> seedIds = new HashSet<>();
        for (String[] curCols : retainedHits) {
            if (seedIds.contains(curCols[6])) {
                continue;
            }
            seedIds.add(curCols[6]);
            bw.write(StringTools.join(curCols, "\t"));
            bw.newLine();
        }
        bw.close();
    }

    /**
     * Both options must parse; otherwise the error and help text go to stderr and no file is read
     * or written.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFasta36m10", "Set Input Alignment File");
        ap.addArgs("--outTab", "Set Output Tab File");
        if (ap.parseArgs(args)) {
            File inM10 = new File(ap.getValue("--inFasta36m10"));
            File outTab = new File(ap.getValue("--outTab"));
            CCSDecodeOne cdc = new CCSDecodeOne();
            cdc.setInFasta36m10File(inM10);
            cdc.setOutTabFile(outTab);
            cdc.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
