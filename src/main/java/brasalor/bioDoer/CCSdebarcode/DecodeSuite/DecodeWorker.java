/*
 * Splits each long read into a pore-side index, a plate-side index and the insert between them,
 * and writes one tab-separated row per read plus a FASTA of the reads it could not split.
 * process(File) opens both writers and feeds every BAM or FASTA record to process(Fasta). On the
 * first read, process(Fasta) calls init, which loads the two index tables and the aligner and
 * turns the flank sequences round once. Each read is then aligned at both ends to choose its
 * orientation, cut into index strings and insert, and matched against every table entry. The
 * prefix and suffix setters must therefore be called before the first read.
 */
package brasalor.bioDoer.CCSdebarcode.DecodeSuite;

import brasalor.bioDoer.Aligner.NeedleMan.NeedleManResult;
import brasalor.bioDoer.Aligner.NeedleMan.NeedleManWunschAlign;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.SeqTools.CommonNuc;

import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.ValidationStringency;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import sybeLia.DevTools;
import sybeLia.StringTools;

/**
 * Keeps per-run state: the one aligner, the two index maps, the flank strings that init rewrites
 * in place, and the two writers that only process(File) opens.
 */
public class DecodeWorker {
    public File getPoreIndexFile() {
        return poreIndexFile;
    }

    public void setPoreIndexFile(File poreIndexFile) {
        this.poreIndexFile = poreIndexFile;
    }

    public File getPlateIndexFile() {
        return plateIndexFile;
    }

    public void setPlateIndexFile(File plateIndexFile) {
        this.plateIndexFile = plateIndexFile;
    }

    public File getFailDecodeFile() {
        return failDecodeFile;
    }

    public void setFailDecodeFile(File failDecodeFile) {
        this.failDecodeFile = failDecodeFile;
    }

    public int getEndBases() {
        return endBases;
    }

    public void setEndBases(int endBases) {
        this.endBases = endBases;
    }

    public String getPoreIndex_suffix() {
        return poreIndex_suffix;
    }

    public void setPoreIndex_suffix(String poreIndex_suffix) {
        this.poreIndex_suffix = poreIndex_suffix;
    }

    public String getPlateIndex_suffix() {
        return plateIndex_suffix;
    }

    public void setPlateIndex_suffix(String plateIndex_suffix) {
        this.plateIndex_suffix = plateIndex_suffix;
    }

    public String getPoreIndexPrefix() {
        return poreIndexPrefix;
    }

    public void setPoreIndexPrefix(String poreIndexPrefix) {
        this.poreIndexPrefix = poreIndexPrefix;
    }

    /**
     * After init this returns the reverse-complemented plate prefix, not the value that was set.
     */
    public String getPlateIndexPrefix() {
        return plateIndexPrefix;
    }

    /**
     * Has no effect on the plate map once init has run, because the map keys are built only in
     * init.
     */
    public void setPlateIndexPrefix(String plateIndexPrefix) {
        this.plateIndexPrefix = plateIndexPrefix;
    }

    public File getFinishedDecodeFile() {
        return finishedDecodeFile;
    }

    public void setFinishedDecodeFile(File finishedDecodeFile) {
        this.finishedDecodeFile = finishedDecodeFile;
    }

    /**
     * The defaults are only fallbacks; main replaces every one of them through the setters.
     */
    private File poreIndexFile = new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\pos.tab.txt");
    private File plateIndexFile = new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\plate.tab.txt");
    private File failDecodeFile = new File("C:\\Users\\demoUser\\Desktop\\集群管理\\failed1.txt");
    private File finishedDecodeFile = new File("");
    /**
     * Both maps go from an index key sequence to its ID from column 0 of the table; they stay null
     * until init succeeds.
     */
    private HashMap<String, String> poreIndex2ID;
    private HashMap<String, String> plateIndex2ID;
    private String poreIndex_suffix = "ATCGCCTGGCTCCACGCTCCGAGTT";
    private String plateIndex_suffix = "TACGCCTGGCTCCACGCTCCGTAGA";
    private String poreIndexPrefix = "CTTG";
    private String plateIndexPrefix = "CGAC";
    /**
     * These two fields are empty until init fills them with the flanks as they appear at the head
     * and tail of a read in reverse orientation.
     */
    private String poreIndex_rev = "";
    private String plateIndex_rev = "";
    /**
     * Length of the head and tail windows that the flanks are aligned in; a read shorter than this
     * makes substring throw in process(Fasta).
     */
    private int endBases = 60;
    /**
     * Both writers stay null unless process(File) opens them; in that case process(Fasta) sends
     * its rows to the log and writes no failed FASTA.
     */
    private BufferedWriter failedDecodeBw = null;
    private BufferedWriter decodeBw = null;

    NeedleManWunschAlign mnwa_faout;

    /**
     * Runs once in practice: after all three objects exist, every later call returns at once. Rows
     * are read as tab-separated, with the ID in column 0 and the sequence in column 1; a repeated
     * key sequence keeps the ID from the later line, because HashMap.put overwrites.
     */
    public void init() throws IOException, FileNotFoundException {
        if (poreIndex2ID != null && plateIndex2ID != null && mnwa_faout != null) {
            return;
        }
        // 内存对象初始化
        // The maps are built aside and the fields set only once both index files are read in
        // full, so an init that fails (a missing file, a line without two columns) is tried again
        // from the values as set, and no read is decoded against partial maps.
        HashMap<String, String> poreMap = new HashMap<>();
        HashMap<String, String> plateMap = new HashMap<>();
        // The plate prefix is reverse-complemented and placed after each reverse-complemented
        // plate index, so every key reads in the same strand as the read tail.
        String plateRCPrefix = CommonNuc.RC(plateIndexPrefix, false);
        String inLine;
        BufferedReader br = new BufferedReader(new FileReader(poreIndexFile));
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\t");
            // Example: with prefix CTTG and a table sequence AAGT, the key is CTTGAAGT, so the
            // pore string cut from a read head is compared with the prefix included.
            poreMap.put(poreIndexPrefix + cols[1], cols[0]);
        }
        br.close();
        BufferedReader plateIndexbr = new BufferedReader(new FileReader(plateIndexFile));
        while ((inLine = plateIndexbr.readLine()) != null) {
            String[] cols = inLine.split("\t");
            plateMap.put(CommonNuc.RC(cols[1], false) + plateRCPrefix, cols[0]);
        }
        plateIndexbr.close();
        mnwa_faout = new NeedleManWunschAlign(NeedleManWunschAlign.SeqType.DNA);
        // 后缀预处理，正反链切换
        poreIndex_rev = CommonNuc.RC(poreIndex_suffix, false);
        // A read in reverse orientation carries at its head the reverse complement of the forward
        // tail flank, which is the plate suffix as given, so it is kept unreversed here.
        plateIndex_rev = plateIndex_suffix;
        // This overwrites the setter value, so a second init() would reverse it back. The early
        // return in init() is what keeps that from happening.
        plateIndex_suffix = CommonNuc.RC(plateIndex_suffix, false);
        plateIndexPrefix = plateRCPrefix;
        poreIndex2ID = poreMap;
        plateIndex2ID = plateMap;
    }

    /**
     * Requires init first, since mnwa_faout is created there. Each call resets the one shared
     * aligner, so calls must not overlap across threads.
     */
    private NeedleManResult quickAlign(String querySeq, String subjectSeq) throws IOException {
        return quickAlign("Query", querySeq, "Subject", subjectSeq);
    }

    private NeedleManResult quickAlign(String queryId, String querySeq, String subjectId, String subjectSeq) throws IOException {
        mnwa_faout.setxId(queryId);
        mnwa_faout.setyId(subjectId);
        // The EMBOSS layout supplies the xAlnStr, alnStr and yAlnStr strings whose gap and space
        // columns process(Fasta) counts.
        mnwa_faout.setOutFormat(NeedleManWunschAlign.ALNFORMAT.EMBOSS);
        mnwa_faout.setxSeq(querySeq);
        mnwa_faout.setySeq(subjectSeq);
        return mnwa_faout.align();
    }

    /**
     * The type is chosen only by the .bam ending; any other file goes to FastaReader. Any
     * exception from a single read is logged and does not stop the loop.
     */
    public void process(File FastaFile) throws IOException {
        // FileWriter without append truncates both outputs at the start of every run.
        failedDecodeBw = new BufferedWriter(new FileWriter(failDecodeFile));
        decodeBw = new BufferedWriter(new FileWriter(finishedDecodeFile));
        if (FastaFile.getName().endsWith(".bam")) {
            // SILENT validation lets records that fail htsjdk checks still be read; only the name
            // and the stored read string are used.
            final SamReader reader = SamReaderFactory.makeDefault().validationStringency(ValidationStringency.SILENT).open(FastaFile);
            final Iterator<SAMRecord> iterator = reader.iterator();
            SAMRecord samRecord = null;
            while (iterator.hasNext()) {
                samRecord = iterator.next();
                Fasta curFa = new Fasta(samRecord.getReadName(), samRecord.getReadString());
                try {
                    this.process(curFa);
                } catch (Exception e) {
                    DevTools.recordLog("Exception Happens when Processing: " + curFa.getId() + "\t" + curFa.getSeq());
                    // A read that can not be decoded (e.g. shorter than the end windows) still goes to the failed FASTA.
                    failedDecodeBw.write(">" + curFa.getId() + "\n" + curFa.getSeq() + "\n");
                }
            }
            reader.close();
        } else {
            FastaReader fr = new FastaReader(FastaFile);
            while (fr.hasNext()) {
                Fasta curFa = fr.getNext();
                try {
                    this.process(curFa);
                } catch (Exception e) {
                    DevTools.recordLog("Exception Happens when Processing: " + curFa.getId() + "\t" + curFa.getSeq());
                    // A read that can not be decoded (e.g. shorter than the end windows) still goes to the failed FASTA.
                    failedDecodeBw.write(">" + curFa.getId() + "\n" + curFa.getSeq() + "\n");
                }
            }
            fr.close();
        }
        // The writers are closed only here, so rows buffered for earlier reads reach disk when the
        // whole input has been read.
        failedDecodeBw.close();
        decodeBw.close();
    }

    /**
     * The method picks an orientation, cuts out both index strings and the insert, finds the best
     * table entry for each index, and writes one row. Failures along the way end in the failed
     * branch instead.
     */
    public void process(Fasta inFa) throws IOException {
        // Whitespace is removed so that endBases and the substring offsets count bases only.
        String read = inFa.getSeq().replaceAll("\\s+", "");
        // After the first success this call is a no-op, so setters used later do not change the
        // maps.
        this.init();
        String headEnd = read.substring(0, endBases);
        String tailEnd = read.substring(read.length() - endBases);
        NeedleManResult headerForwardAln, tailForwardAln, headerForwardAln_rev, tailForwardAln_rev;
        headerForwardAln = quickAlign(poreIndex_suffix, headEnd);
        tailForwardAln = quickAlign(plateIndex_suffix, tailEnd);
        headerForwardAln_rev = quickAlign(plateIndex_rev, headEnd);
        tailForwardAln_rev = quickAlign(poreIndex_rev, tailEnd);
        // Forward wins only on a strictly higher total. Example: forward 70+60=130 against reverse
        // 65+65=130 takes the reverse branch.
        boolean pore2plate = headerForwardAln.alignmentScore + tailForwardAln.alignmentScore > headerForwardAln_rev.alignmentScore + tailForwardAln_rev.alignmentScore;

        // 提取信息位置
        String poreIndexStr = null, plateIndexStr = null;
        if (pore2plate) {
            // 提取poreIndex的位置，
            int poreIndexEnd = 0;
            // Leading gaps in the flank row are head-window bases that come before the flank.
            // Example: xAlnStr "------ATCG…" gives 6, so the pore string is the first 6 head
            // bases.
            for (char curChar : headerForwardAln.xAlnStr.toCharArray()) {
                if (curChar != '-') {
                    break;
                }
                poreIndexEnd++;
            }
            int plateIndexStart = 0;
            char[] charArr = tailForwardAln.xAlnStr.toCharArray();
            // Trailing gaps in the flank row count the tail-window bases after the flank, which
            // hold the plate index at the read end.
            for (int i = charArr.length - 1; i >= 0; --i) {
                char curChar = charArr[i];
                if (curChar != '-') {
                    break;
                }
                plateIndexStart++;
            }
            poreIndexStr = headEnd.substring(0, poreIndexEnd);
            plateIndexStr = tailEnd.substring(tailEnd.length() - plateIndexStart);
        } else {
            // 提取plateIndex_rev的位置，
            // 这部分就是反向，上面写好一个就只需要改对应的那个
            int plateIndex_revEnd = 0;
            for (char curChar : headerForwardAln_rev.xAlnStr.toCharArray()) {
                if (curChar != '-') {
                    break;
                }
                plateIndex_revEnd++;
            }
            int poreIndex_revStart = 0;
            char[] charArr = tailForwardAln_rev.xAlnStr.toCharArray();
            for (int i = charArr.length - 1; i >= 0; --i) {
                char curChar = charArr[i];
                if (curChar != '-') {
                    break;
                }
                poreIndex_revStart++;
            }
            // Reverse complementing puts both strings in the orientation of the map keys, so both
            // branches are matched against the same tables.
            poreIndexStr = CommonNuc.RC(tailEnd.substring(tailEnd.length() - poreIndex_revStart), false);
            plateIndexStr = CommonNuc.RC(headEnd.substring(0, plateIndex_revEnd), false);
        }
        boolean failflag = false;
        // An empty string means the flank aligned right at the window edge, leaving no bases for
        // that index.
        if (poreIndexStr.isEmpty() || plateIndexStr.isEmpty()) {
            failflag = true;
        }

        // 提取出试验区序列
        // 注意需要正反向判断，且序列会被重复引用，需要进行判断
        String subReads = null;
        if (failflag) {
            // pass
        } else if (pore2plate) {
            int keptHeadForwardLen = 0, keptTailForwardLen = 0;
            // Trailing spaces in the match row count the head-window columns after the flank; the
            // insert starts that many bases before the head window ends.
            for (char curChar : new StringBuilder(headerForwardAln.alnStr).reverse().toString().toCharArray()) {
                if (curChar != ' ') {
                    break;
                }
                keptHeadForwardLen++;
            }
            for (char curChar : tailForwardAln.alnStr.toCharArray()) {
                if (curChar != ' ') {
                    break;
                }
                keptTailForwardLen++;
            }
            // The insert is rejected when its start is not before its end, or when a space count
            // exceeds endBases. That can happen because columns, not bases, are counted.
            if (endBases - keptHeadForwardLen >= read.length() - endBases + keptTailForwardLen) {
                failflag = true;
            } else if (endBases - keptHeadForwardLen < 0) {
                failflag = true;
            } else if (-endBases + keptTailForwardLen > 0) {
                failflag = true;
            } else {
                // Example: endBases 60, read length 1000, 8 trailing head spaces and 5 leading
                // tail spaces give substring(52, 945).
                subReads = read.substring((endBases - keptHeadForwardLen), read.length() - endBases + keptTailForwardLen);
            }
        } else {
            int keptHeaderReverseLen = 0, keptTailReverseLen = 0;
            for (char curChar : new StringBuilder(headerForwardAln_rev.alnStr).reverse().toString().toCharArray()) {
                if (curChar != ' ') {
                    break;
                }
                keptHeaderReverseLen++;
            }
            for (char curChar : tailForwardAln_rev.alnStr.toCharArray()) {
                if (curChar != ' ') {
                    break;
                }
                keptTailReverseLen++;
            }
            if (endBases - keptHeaderReverseLen >= read.length() - endBases + keptTailReverseLen) {
                failflag = true;
            } else if (endBases - keptHeaderReverseLen < 0) {
                failflag = true;
            } else if (-endBases + keptTailReverseLen > 0) {
                failflag = true;
            } else {
                // The insert is reverse complemented, so reversed reads report it in the forward
                // orientation.
                subReads = CommonNuc.RC(read.substring((endBases - keptHeaderReverseLen), read.length() - endBases + keptTailReverseLen), false).replaceAll("\\s+", "");
            }
        }

        // Both index strings are non-null here, since each orientation branch assigns them before
        // this point.
        if (failflag) {
            if (failedDecodeBw != null) {
                failedDecodeBw.write(">" + inFa.getId());
                failedDecodeBw.newLine();
                failedDecodeBw.write(inFa.getSeq());
                failedDecodeBw.newLine();
            }
            // Null when process(Fasta) was called without process(File); the row then goes only to
            // the log.
            if (decodeBw == null) {
                DevTools.recordLog(StringTools.join(
                        new String[]{
                                inFa.getId(), "-", "-", poreIndexStr.isEmpty() ? "PoreIndexFailed" : "PoreIndexPotential",
                                "-", "-", plateIndexStr.isEmpty() ? "PlateIndexFailed" : "PlateIndexPotential",
                                "-", "-", "-", "-", "-", "-", "-"
                        }, "\t"
                ));
            } else {
                // Status words sit in columns 3 and 6, the same places as the pore and plate
                // validity in a decoded row. Potential means the index string was found but the
                // insert cut was rejected.
                decodeBw.write(StringTools.join(
                        new String[]{
                                inFa.getId(), "-", "-", poreIndexStr.isEmpty() ? "PoreIndexFailed" : "PoreIndexPotential",
                                "-", "-", plateIndexStr.isEmpty() ? "PlateIndexFailed" : "PlateIndexPotential",
                                "-", "-", "-", "-", "-", "-", "-"
                        }, "\t"
                ));
                decodeBw.newLine();
            }
            return;
        }

        // 在参考序列库里对PoreIndex进行搜索
        float maxPoreAlnScore = -Float.MAX_VALUE;
        NeedleManResult poreNmw = null;
        String poreId = null;
        // The best-scoring index is kept, however low its score; the accept and reject scores
        // below judge it. Equal best scores keep the first one in HashMap order, which is not
        // fixed.
        for (String curPoreIndex : poreIndex2ID.keySet()) {
            // The extracted string is the query and each key the subject, named by its ID. With an
            // empty map poreNmw stays null, the threshold check throws, and under process(File)
            // the read goes to the failed FASTA.
            NeedleManResult nmw = quickAlign("poreIndex", poreIndexStr, poreIndex2ID.get(curPoreIndex), curPoreIndex);
            if (maxPoreAlnScore < nmw.alignmentScore) {
                maxPoreAlnScore = nmw.alignmentScore;
                poreNmw = nmw;
                poreId = poreIndex2ID.get(curPoreIndex);
            }
        }
        // 在参考序列库里对PlateIndex进行搜索
        float maxPlateAlnScore = -Float.MAX_VALUE;
        NeedleManResult plateNmw = null;
        String plateId = null;
        // The plate search works the same way over plateIndex2ID, with the same first-best rule
        // for equal scores.
        for (String curPlateIndex : plateIndex2ID.keySet()) {
            NeedleManResult nmw = quickAlign("plateIndex", plateIndexStr, plateIndex2ID.get(curPlateIndex), curPlateIndex);
            if (maxPlateAlnScore < nmw.alignmentScore) {
                maxPlateAlnScore = nmw.alignmentScore;
                plateNmw = nmw;
                plateId = plateIndex2ID.get(curPlateIndex);
            }
        }

        // The three-way test: a score of at least 80 is accepted, below 45 is rejected, and
        // anything between is settled by the match ratio.
        float poreIndexDirectAcceptScore = 80;
        float poreIndexDirectRejectScore = 45;
        float poreIndexNonGapMatchCountRatio = 0.8f;
        boolean isPoreIndexValid = false;
        if (poreNmw.alignmentScore >= poreIndexDirectAcceptScore) {
            isPoreIndexValid = true;
        } else if (poreNmw.alignmentScore < poreIndexDirectRejectScore) {
            isPoreIndexValid = false;
        } else {
            int leftEndGapCount = 0;
            char[] charArr = poreNmw.alnStr.toCharArray();
            for (char curChar : charArr) {
                if (curChar != ' ') {
                    break;
                }
                leftEndGapCount++;
            }
            int rightHitCount = 0;
            for (int i = leftEndGapCount; i < charArr.length; i++) {
                if (charArr[i] == '|') {
                    rightHitCount++;
                }
            }
            // Example: a 30-column match row with 4 leading spaces and 22 '|' gives 22/26 ≈ 0.85,
            // so the index is valid. An all-space row gives 0/0, which is NaN, and NaN fails the
            // comparison.
            float curNonGapRatio = (float) rightHitCount / (poreNmw.alnStr.length() - leftEndGapCount);
            if (curNonGapRatio >= poreIndexNonGapMatchCountRatio) {
                isPoreIndexValid = true;
            } else {
                isPoreIndexValid = false;
            }
        }

        float plateIndexDirectAcceptScore = 55;
        float plateIndexDirectRejectScore = 25;
        float plateIndexNonGapMatchCountRatio = 0.8f;
        boolean isPlateIndexValid = false;
        if (plateNmw.alignmentScore >= plateIndexDirectAcceptScore) {
            isPlateIndexValid = true;
        } else if (plateNmw.alignmentScore < plateIndexDirectRejectScore) {
            isPlateIndexValid = false;
        } else {
            // 注意这里从比对串的末端开始反向统计
            int leftEndGapCount = 0;
            // Unlike the pore test, this counts only the unbroken run of '|' from the right end,
            // inward past the trailing spaces; the first mismatch or gap stops it.
            char[] charArr = new StringBuilder(plateNmw.alnStr).reverse().toString().toCharArray();
            for (char curChar : charArr) {
                if (curChar != ' ') {
                    break;
                }
                leftEndGapCount++;
            }
            int rightHitCount = 0;
            for (int i = leftEndGapCount; i < charArr.length; i++) {
                if (charArr[i] == '|') {
                    rightHitCount++;
                } else {
                    break;
                }
            }
            // Example: a 20-column row with 3 trailing spaces and a 14-match run gives 14/17 ≈
            // 0.82, so the index is valid.
            float curNonGapRatio = (float) rightHitCount / (plateNmw.alnStr.length() - leftEndGapCount);
            if (curNonGapRatio >= plateIndexNonGapMatchCountRatio) {
                isPlateIndexValid = true;
            } else {
                isPlateIndexValid = false;
            }
        }

        // 其中， alnStr中的' '将会替代为'X'
        if (decodeBw == null) {
            // The log row keeps the gap '-' characters in the x and y rows as they are; only the
            // match row has its spaces replaced.
            DevTools.recordLog(StringTools.join(
                    new String[]{
                            inFa.getId(), pore2plate ? "Forward" : "Reversed", poreId, isPoreIndexValid ? "PoreValid" : "PoreInvalid", Float.toString(poreNmw.alignmentScore),
                            plateId, isPlateIndexValid ? "PlateValid" : "PlateInvalid", Float.toString(plateNmw.alignmentScore),
                            poreNmw.xAlnStr, poreNmw.alnStr.replace(' ', 'X'), poreNmw.yAlnStr,
                            plateNmw.xAlnStr, plateNmw.alnStr.replace(' ', 'X'), plateNmw.yAlnStr,
                            subReads
                    }, "\t"
            ));
        } else {
            // The file row has 15 columns: id, orientation, pore ID, validity and score, plate ID,
            // validity and score, three rows for each alignment, then the insert. Here gaps in the
            // x and y rows also become 'X'.
            decodeBw.write(StringTools.join(
                    new String[]{
                            inFa.getId(), pore2plate ? "Forward" : "Reversed", poreId, isPoreIndexValid ? "PoreValid" : "PoreInvalid", Float.toString(poreNmw.alignmentScore),
                            plateId, isPlateIndexValid ? "PlateValid" : "PlateInvalid", Float.toString(plateNmw.alignmentScore),
                            poreNmw.xAlnStr.replace('-', 'X'), poreNmw.alnStr.replace(' ', 'X'), poreNmw.yAlnStr.replace('-', 'X'),
                            plateNmw.xAlnStr.replace('-', 'X'), plateNmw.alnStr.replace(' ', 'X'), plateNmw.yAlnStr.replace('-', 'X'),
                            subReads
                    }, "\t"
            ));
            decodeBw.newLine();
        }
    }

    /**
     * The setters run before process because the first read triggers init, which reverses the
     * plate suffix and prefix in place; setting them after that point would mix orientations.
     */
    public static void main(String[] args) throws IOException {
        DecodeWorker cm = new DecodeWorker();
        cm.setEndBases(60);
        cm.setFailDecodeFile(new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\FailedDecoded.full.3.fa"));
        cm.setPlateIndexFile(new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\plate.tab.txt"));
        cm.setPoreIndexFile(new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\pos.tab.txt"));
        cm.setFinishedDecodeFile(new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\FinishedDecode.tab.full.3.xls"));
        cm.setPoreIndexPrefix("CTTG");
        cm.setPoreIndex_suffix("ATCGCCTGGCTCCACGCTCCGAGTT");
        cm.setPlateIndexPrefix("CGAC");
        cm.setPlateIndex_suffix("TACGCCTGGCTCCACGCTCCGTAGA");
        cm.process(new File("I:\\DemoDecodeConsensus\\reads拆分测试数据\\PBL212601.bam"));
    }
}
