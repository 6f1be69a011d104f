/*
 * Reads a FASTA36 -m10 alignment file and writes one tab-separated line per HSP, in the order the
 * reader gives them, with no filtering, reversal or sorting. For each HSP it cuts the query,
 * subject and consensus strings to the columns that start at the query's first non-gap. process
 * needs both files set first, which main does from its arguments.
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
import java.util.Iterator;

import sybeLia.ArgsParser;
import sybeLia.StringTools;

public class ccsDebarcode {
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
     * Each row is written as soon as its HSP is read, so memory use does not grow with the number
     * of HSPs.
     */
    public void process() throws IOException {
        BufferedWriter bw = new BufferedWriter(new FileWriter(outTabFile));
        Fasta36m10Reader f36r = new Fasta36m10Reader(inFasta36m10File);
        Iterator<Iteration> curIterator = f36r.iterator();
        Iteration curIt;
        while (curIterator.hasNext()) {
            curIt = curIterator.next();
            System.err.println("Description:\t" + curIt.getDescription());
            String description = curIt.getDescription();
            // Keeps only the first whitespace-separated token of the description as the query
            // name.
            String queryName = description.replaceAll("^(\\S+).*$", "$1");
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
                    // alignment string, and its length sets how many subject and consensus columns
                    // are taken.
                    String queryHspSeq = queryAlignS.substring(startIndex);
                    int queryHspSeqLen = queryHspSeq.length();
                    String subjectHspSeq;
                    // A subject string that ends inside the window is padded with '-' up to the
                    // window length, so the query and subject columns keep the same length.
                    if (startIndex + queryHspSeqLen > subjectAlignS.length()) {
                        subjectHspSeq = subjectAlignS.substring(startIndex);
                        int remainSize = queryHspSeqLen - subjectHspSeq.length();
                        while (remainSize-- > 0) {
                            subjectHspSeq += "-";
                        }
                    } else {
                        subjectHspSeq = subjectAlignS.substring(startIndex, startIndex + queryHspSeqLen);
                    }
                    // The consensus is cut to the same columns and padded with spaces instead of
                    // dashes.
                    if (startIndex + queryHspSeqLen > consAlignS.length()) {
                        consAlignS = consAlignS.substring(startIndex);
                        int remainSize = queryHspSeqLen - consAlignS.length();
                        while (remainSize-- > 0) {
                            consAlignS += " ";
                        }
                    } else {
                        consAlignS = consAlignS.substring(startIndex, startIndex + queryHspSeqLen);
                    }
                    // Columns: query window, consensus, subject window, query name, contig,
                    // strand, z-score, identity, overlap, subject start and subject stop.
                    bw.write(StringTools.join(new String[]{queryHspSeq, consAlignS,
                            subjectHspSeq, queryName, ctg, strand, curHsp.getFa_z_score(), curHsp.getBs_ident(),
                            curHsp.getBs_overlap(), curHsp.getSubject_al_start(), curHsp.getSubject_al_stop()}, "\t"));
                    bw.newLine();
                }
            }
        }
        // Closing the writer flushes any buffered rows to the output file.
        bw.close();
    }

    /**
     * Both options must parse; otherwise the error and help text go to stderr and nothing is
     * processed.
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inFasta36m10", "Set Input Alignment File");
        ap.addArgs("--outTab", "Set Output Tab File");
        if (ap.parseArgs(args)) {
            File inM10 = new File(ap.getValue("--inFasta36m10"));
            File outTab = new File(ap.getValue("--outTab"));
            ccsDebarcode cdc = new ccsDebarcode();
            cdc.setInFasta36m10File(inM10);
            cdc.setOutTabFile(outTab);
            cdc.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
