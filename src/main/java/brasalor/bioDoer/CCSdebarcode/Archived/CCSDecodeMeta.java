/*
 * Looks for an index sequence at the start of each read, using a fixed suffix anchor in the first
 * 53 bases. The forward read is searched first and then its reverse complement. When neither holds
 * an exact copy, the anchor is aligned by Needleman-Wunsch against both windows and the higher
 * score decides the strand. The bases before the anchor are aligned against every known index, and
 * the best match is logged. Reads that are too short, or that leave no bases before the anchor,
 * are appended as FASTA to a failure file. init loads the index table and opens that writer once,
 * on the first process call.
 */
package brasalor.bioDoer.CCSdebarcode.Archived;

import brasalor.bioDoer.Aligner.NeedleMan.NeedleManResult;
import brasalor.bioDoer.Aligner.NeedleMan.NeedleManWunschAlign;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.SeqTools.CommonNuc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.DevTools;

public class CCSDecodeMeta {

    // index file: id <tab> index sequence
    private File indexFile = new File("I:\\DecodeConsensus\\reads拆分测试数据\\pos.tab.txt");
    private File failDecodeFile = new File("C:\\Users\\user02\\Desktop\\华南农大集群管理\\failed1.txt");

    
    /**
     * Maps indexPrefix plus an index sequence to its id. It stays null until init runs, and that
     * null also tells init whether it has run.
     */
    private HashMap<String, String> index2Id = null;

    /**
     * All loading happens in init, which process calls, so construction does no I/O.
     */
    public CCSDecodeMeta() throws FileNotFoundException, IOException {
        
    }
    /**
     * This prefix is prepended to every index sequence at load time, so each candidate compared in
     * process starts with it.
     */
    private String indexPrefix = "CTTG";
    private String indexSuffix = "ATCGCCTGGCTCCACGCTCCGAGTT";
    private String indexPrefix_rev = "";
    private String indexSuffix_rev = "";
    /**
     * Opened by init and flushed after each read.
     */
    private BufferedWriter bw = null;
    /**
     * Each index-file line is split on tabs, with column 0 as the id and column 1 as the sequence.
     * A later line with the same sequence overwrites the earlier id, and a line without a tab
     * throws.
     */
    public void init() throws IOException, FileNotFoundException {
        if (index2Id != null) {
            return;
        }
        index2Id = new HashMap<String, String>();
        BufferedReader br = new BufferedReader(new FileReader(indexFile));
        String inLine = null;
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\t");
            index2Id.put(indexPrefix + cols[1], cols[0]);
        }
        br.close();
        bw = new BufferedWriter(new FileWriter(failDecodeFile));
    }
    /**
     * One aligner is reused for every alignment. Each call first resets ids, format and both
     * sequences, because align works from whatever the setters last left.
     */
    NeedleManWunschAlign mnwa_faout = new NeedleManWunschAlign(NeedleManWunschAlign.SeqType.DNA);
    /**
     * Stored as the anchor score when an exact anchor match is found, in place of an alignment
     * score.
     */
    private float perfectScore = 10000.00F;
    public void process(Fasta inFa) throws IOException {
        DevTools.recordLog("「Process」 " + inFa.getId());
        // Whitespace is removed for matching, but failures are written with the unstripped
        // sequence.
        String read = inFa.getSeq().replaceAll("\\s+", "");
        init();
        // A read shorter than the 53-base window can not hold the index and is recorded as failed.
        if (read.length() < 53) {
            bw.write(">"+inFa.getId());
            bw.newLine();
            bw.write(inFa.getSeq());
            bw.newLine();
            bw.flush();
            return;
        }
        String indexTargetRegionStr = null;
        String targetRegionSeq = read.substring(0,53);
        // Holds the offset of the anchor within the window, and later the length of the index
        // region in front of it.
        int index_perfect_hit = targetRegionSeq.indexOf(indexSuffix);
        String read_rev = null;
        float indexSuffixAnchorScore = 0.00F;
        if (index_perfect_hit==-1) {
            // The reverse complement is computed only after the forward window fails. It is kept
            // so the alignment branch can reuse it.
            read_rev = CommonNuc.RC(read,false);
            index_perfect_hit = read_rev.substring(0,53).indexOf(indexSuffix);
            if (index_perfect_hit!=-1) {
                read = read_rev;
                targetRegionSeq = read.substring(0,53);
                DevTools.recordLog("Perfect Reverse Hit!");
                indexSuffixAnchorScore = perfectScore;
            }
        } else {
            DevTools.recordLog("Perfect Forward Hit!");
            indexSuffixAnchorScore = perfectScore;
        }
        if (index_perfect_hit==-1) {
            NeedleManResult nmr = null;
            mnwa_faout.setxId("Query");
            mnwa_faout.setyId("Subject");
            mnwa_faout.setOutFormat(NeedleManWunschAlign.ALNFORMAT.FASTA);
            mnwa_faout.setxSeq(indexSuffix);
            mnwa_faout.setySeq(targetRegionSeq);
            nmr = mnwa_faout.align();
            if (read_rev==null) {
                read_rev = CommonNuc.RC(read,false);
            }
            NeedleManResult nmr_rev = null;
            mnwa_faout.setxId("Query");
            mnwa_faout.setyId("Subject");
            mnwa_faout.setOutFormat(NeedleManWunschAlign.ALNFORMAT.FASTA);
            mnwa_faout.setxSeq(indexSuffix);
            mnwa_faout.setySeq(read_rev.substring(0,53));
            nmr_rev = mnwa_faout.align();
            NeedleManResult maxNmr = null;
            
            // A tie keeps the forward strand.
            if (nmr.alignmentScore>=nmr_rev.alignmentScore) {

                maxNmr = nmr;
            }
            else {
                read = read_rev;
                maxNmr = nmr_rev;
            }
            indexSuffixAnchorScore = maxNmr.alignmentScore;
            int indexCount = 0;
            // With line breaks split out, element 1 is the line after the first FASTA header,
            // which holds the anchor's aligned row. Its leading gaps count the window bases in
            // front of the anchor, so 12 leading '-' marks read bases 0-11 as the index region.
            for (char curChar:maxNmr.returnString.split("[\r\n]")[1].toCharArray()) {
                if (curChar != '-') {
                    break;
                }
                indexCount++;
            }
            index_perfect_hit = indexCount;// candidate index location   
            
        }
        
        boolean debug = true;
        // Logs the anchor aligned in EMBOSS format against the window of the strand now held in
        // read.
        if (debug) {
            mnwa_faout.setxId("Query");
            mnwa_faout.setyId("Subject");
            mnwa_faout.setOutFormat(NeedleManWunschAlign.ALNFORMAT.EMBOSS);
            mnwa_faout.setxSeq(indexSuffix);
            mnwa_faout.setySeq(read.substring(0,53));
            DevTools.recordLog("「Index Anchor Align」:"+mnwa_faout.align().returnString);
        }
        // Zero means the anchor starts the read and no index bases precede it, so the read is
        // recorded as failed.
        if (index_perfect_hit<=0) {
            bw.write(">"+inFa.getId());
            bw.newLine();
            bw.write(inFa.getSeq());
            bw.newLine();
            
        } else {
            indexTargetRegionStr = read.substring(0, index_perfect_hit);
            // Starting at -Float.MAX_VALUE lets the first candidate win. The strict comparison
            // keeps the earliest of tied candidates in HashMap iteration order. An empty index
            // table leaves bestNmr null, and the log call throws.
            float maxScore = -Float.MAX_VALUE;
            NeedleManResult bestNmr = null;
            for (String curIndex: index2Id.keySet()) {
                mnwa_faout.setxId("Query");
                mnwa_faout.setyId(index2Id.get(curIndex));
                mnwa_faout.setOutFormat(NeedleManWunschAlign.ALNFORMAT.EMBOSS);
                mnwa_faout.setxSeq(indexTargetRegionStr);
                mnwa_faout.setySeq(curIndex);
                NeedleManResult nmr = mnwa_faout.align();
                if (maxScore<nmr.alignmentScore) {
                    maxScore = nmr.alignmentScore;
                    bestNmr=nmr;
                }
            }
            DevTools.recordLog(bestNmr.subjectID);
            DevTools.recordLog(bestNmr.returnString);
        }
        // Flushing after each read keeps the failure file current if the run stops partway.
        bw.flush();
        
    }
    
    /**
     * Streams every record of a FASTA file through one instance, so init runs once for the whole
     * file.
     */
    public static void main(String[] args) throws IOException {
        CCSDecodeMeta cm = new CCSDecodeMeta();
        FastaReader fr = new FastaReader(new File("I:\\DecodeConsensus\\reads拆分测试数据\\part.aa.seq"));
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            cm.process(curFa);
            
        }
        fr.close();
        
    }
    
}
