/*
 * Reads a tab-separated decode table and keeps each row whose three round index columns are all
 * non-negative, keyed by the first whitespace token of its header. It then streams an R1 FASTQ
 * file, plain or gzip, and picks the records whose trimmed header matches a kept row. Each picked
 * read is globally aligned against anchorSeq_1, and the output line is the read prefix before the
 * anchor (less 8 bases), or NULL, followed by the original decode row. All three file setters must
 * be called before process, which also creates the aligner that quickAlign reuses.
 */
package brasalor.Trial.fengdecode;

import brasalor.bioDoer.Aligner.NeedleMan.NeedleManResult;
import brasalor.bioDoer.Aligner.NeedleMan.NeedleManWunschAlign;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import sybeLia.ArgsParser;

public class DecodeTab2SeqEnd {

    private File decodeTabFile;
    private File extractTabFile;
    private File inR1FqFile;
    /**
     * Used as the alignment subject for every read whose header is in the decode table; a public
     * field, so callers may replace it before process.
     */
    public String anchorSeq_1 = "CGAATGCTCTGGCCTCTCAAGCACGTGGAT";

    public DecodeTab2SeqEnd() {
    }

    
    
    /**
     * @return the decodeTabFile
     */
    public File getDecodeTabFile() {
        return decodeTabFile;
    }

    /**
     * @param decodeTabFile the decodeTabFile to set
     */
    public void setDecodeTabFile(File decodeTabFile) {
        this.decodeTabFile = decodeTabFile;
    }

    /**
     * @return the extractTabFile
     */
    public File getExtractTabFile() {
        return extractTabFile;
    }

    /**
     * @param extractTabFile the extractTabFile to set
     */
    public void setExtractTabFile(File extractTabFile) {
        this.extractTabFile = extractTabFile;
    }

    /**
     * @return the inR1FqFile
     */
    public File getInR1FqFile() {
        return inR1FqFile;
    }

    /**
     * @param inR1FqFile the inR1FqFile to set
     */
    public void setInR1FqFile(File inR1FqFile) {
        this.inR1FqFile = inR1FqFile;
    }

    public void process() throws FileNotFoundException, IOException {
        BufferedWriter extractBw = new BufferedWriter(new FileWriter(extractTabFile));
        mnwa_faout = new NeedleManWunschAlign(NeedleManWunschAlign.SeqType.DNA);
        
        String inLine;
        BufferedReader decodeTabbr = new BufferedReader(new FileReader(decodeTabFile));
        // A later row with the same header key overwrites an earlier one. A row with fewer than 11
        // columns throws ArrayIndexOutOfBoundsException, and a non-integer index column throws
        // NumberFormatException.
        HashMap<String, String> hit2Info = new HashMap<>();
        while ((inLine = decodeTabbr.readLine()) != null) {
            String[] cols = inLine.split("\t");
            String header = cols[0];
            String umiSeq = cols[1];

            String revRound3_Seq = cols[2];
            String hit_Round3_Barcode = cols[3];
            int round3Index = Integer.parseInt(cols[4]);

            String revRound2_Seq = cols[5];
            String hit_Round2_Barcode = cols[6];
            int round2Index = Integer.parseInt(cols[7]);

            String revRound1_Seq = cols[8];
            String hit_Round1_Barcode = cols[9];
            int round1Index = Integer.parseInt(cols[10]);
            if (round3Index >= 0 && round2Index >= 0 && round1Index >= 0) {
                hit2Info.put(header.split("\\s+")[0], inLine);
            }
        }
        decodeTabbr.close();
        BufferedReader fqBr = null;
        // The gzip reader is chosen by the ".gz" file name suffix alone, not by the file content.
        if (inR1FqFile.getName().endsWith(".gz")) {
            fqBr = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inR1FqFile))));
        } else {
            fqBr = new BufferedReader(new FileReader(inR1FqFile));
        }
        // Records are taken as exactly four lines; the third and fourth lines are read and
        // discarded.
        while ((inLine = fqBr.readLine()) != null) {
            String header = inLine;
            String seq = fqBr.readLine();
            fqBr.readLine();
            fqBr.readLine();
            String headerTrim = header.split("\\s+")[0];
            if (hit2Info.containsKey(headerTrim)) {
                //hit
                NeedleManResult nmr = quickAlign("query", seq, "subject", anchorSeq_1);
                String subjectAln = nmr.yAlnStr;
                // Leading gaps in the aligned anchor string count the read bases that lie before
                // the anchor starts. For example, 12 leading gaps give length 12, so the first 4
                // read bases are written.
                int length = 0;
                for (char curChar:subjectAln.toCharArray()){
                    if(curChar=='-'){length ++;}
                    else{break;}
                }
                // With exactly 8 leading gaps the written prefix is the empty string, not NULL.
                // Fewer than 8 gaps, or a score of 80 or less, writes NULL.
                if(length>=8 && nmr.alignmentScore > 80){
                    length = length - 8;
                    extractBw.write(seq.substring(0, length)+"\t"+hit2Info.get(headerTrim));
                    extractBw.newLine();
                }else{
                    extractBw.write("NULL"+"\t"+hit2Info.get(headerTrim));
                    extractBw.newLine();
                }
            }
        }
        fqBr.close();
        extractBw.close();
    }

    /**
     * Stays null until process runs, so quickAlign cannot be used before process.
     */
    NeedleManWunschAlign mnwa_faout;

    /**
     * Every call resets the IDs, output format and both sequences on the one shared aligner
     * instance.
     */
    private NeedleManResult quickAlign(String queryID, String queSeq, String subID, String subSeq) throws IOException {
        mnwa_faout.setxId(queryID);
        mnwa_faout.setyId(subID);
        mnwa_faout.setOutFormat(NeedleManWunschAlign.ALNFORMAT.EMBOSS);
        mnwa_faout.setxSeq(queSeq);
        mnwa_faout.setySeq(subSeq);
        return mnwa_faout.align();
    }

    /**
     * @param args the command line arguments
     * @throws java.io.IOException
     */
    public static void main(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        
        ap.addArgs("--decodeTab", "Set Input Decode Tab");
        ap.addArgs("--inR1Fq", "Set Input Sequencing Read R1");
        ap.addArgs("--outExtractTab", "Set Output Extracted Tab");
        // If parsing fails, only the error and help text are printed and no files are touched.
        if(ap.parseArgs(args)){
            File decodeTabFile = new File(ap.getValue("--decodeTab"));
            File inR1FqFile = new File(ap.getValue("--inR1Fq"));
            File outExtract = new File(ap.getValue("--outExtractTab"));        
            DecodeTab2SeqEnd dtse = new DecodeTab2SeqEnd();
            dtse.setDecodeTabFile(decodeTabFile);
            dtse.setInR1FqFile(inR1FqFile);
            dtse.setExtractTabFile(outExtract);
            dtse.process();

        }else{
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
