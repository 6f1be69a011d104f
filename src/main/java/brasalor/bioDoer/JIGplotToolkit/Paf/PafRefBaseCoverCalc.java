/*
 * Computes, for each target sequence in a PAF file, how many of its bases are covered by at least
 * one alignment and what percentage of its length that is. process walks each record's CIGAR along
 * the target, collecting half-open ranges of matched bases per target name. It then sorts and
 * merges each target's ranges, sums their lengths and writes name, covered bases, length and
 * percentage as one tab-separated line to the output file and to standard error. The input and
 * output files must be set before process runs, and main sets them from --inPaf and --outTab.
 */
package brasalor.bioDoer.JIGplotToolkit.Paf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader;
import sybeLia.StringTools;

public class PafRefBaseCoverCalc {

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public File getOutFile() {
        return outFile;
    }

    public void setOutFile(File outFile) {
        this.outFile = outFile;
    }

    private File inFile;
    private File outFile;

    /**
     * Each match pairs a run of digits with the single non-digit after it, so "10M2D5M" yields
     * (10, M), (2, D) and (5, M).
     */
    Pattern cigarUnitPattern = Pattern.compile("(\\d+)(\\D)");

    public void process() throws IOException {

        BioFileReader bio = new BioFileReader(inFile);
        String inLine = null;

//        qname 查询序列的名称
//        qstart 在查询序列中，比对起始位置（从0开始）
//        qend 在查询序列中，比对结束位置（从0开始）
//        strand 在查询序列上，比对的链方向
//        tname 参考基因组（数据库序列）名称
//        tstart 在参考基因组上比对的起始位置（从0开始）
//        tend 在参考基因组上比对的终止位置
//        nmisMatch 比对块内的碱基匹配数
//        alen 比对块的边长，包含插入/删除
//        mapq 比对质量，0~60

        LinkedHashMap<String, ArrayList<long[]>> ref2RangeArr = new LinkedHashMap<>();
        // Both maps keep targets in order of first appearance, which becomes the order of the
        // output lines; the length comes from the first record for each target.
        LinkedHashMap<String, Long> ref2Length = new LinkedHashMap<>();

        while ((inLine = bio.readLine()) != null) {
            PafRecord curPr = PafRecord.parseLine(inLine);
            String refId = curPr.tname;

            if (!ref2RangeArr.containsKey(refId)) {
                ref2RangeArr.put(refId, new ArrayList<>());
            }

            if (!ref2Length.containsKey(refId)) {
                ref2Length.put(refId, curPr.tlen);
            }

            ArrayList<long[]> curRangeArr = ref2RangeArr.get(refId);

            // refPos starts at the alignment's target start and only moves on operations that
            // consume the reference; I, S and any other letter leave it in place. Example: tstart
            // 100 with 10M2D5M gives ranges [100,110) and [112,117).
            long refPos = curPr.tstart;
            // extractCigar returns null when there is no cg:Z: tag (minimap2 run without -c); the
            // record's target span then counts as one matched block.
            String cigar = extractCigar(curPr.tags);
            if (cigar == null) {
                // Example: tstart 100 and tend 250 give "150M", one range [100,250).
                cigar = (curPr.tend - curPr.tstart) + "M";
            }

            Matcher curMatcher = cigarUnitPattern.matcher(cigar);
            while (curMatcher.find()) {
                int range = Integer.parseInt(curMatcher.group(1));
                String flag = curMatcher.group(2);
                // M, = and X cover reference bases; D and N (a skipped intron) pass over them.
                if (flag.equals("M") || flag.equals("=") || flag.equals("X")) {
                    long s = refPos;
                    refPos += range;
                    long e = refPos;
                    curRangeArr.add(new long[]{s, e});
                } else if (flag.equals("D") || flag.equals("N")) {
                    refPos += range;
                }
            }

        }
        bio.close();

        // Ranges sort by start, and for equal starts the longer one comes first, so the first
        // range of a tie already reaches farthest.
        Comparator<long[]> rangeComp = new Comparator<long[]>() {
            @Override
            public int compare(long[] o1, long[] o2) {

                int sComp = Long.compare(o1[0], o2[0]);
                if (sComp != 0) {
                    return sComp;
                } else {
                    return -Long.compare(o1[1], o2[1]);
                }
            }
        };

        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));

        for (String curRef : ref2RangeArr.keySet()) {
            ArrayList<long[]> allRanges = ref2RangeArr.get(curRef);
            Collections.sort(allRanges, rangeComp);

            ArrayList<long[]> mergedRanges = new ArrayList<>();
            // A reference only enters the map with a record, but its records may cover no base
            // (only insertions or clips). Its list is then empty and it is reported as 0 covered.
            if (!allRanges.isEmpty()) {
                mergedRanges.add(allRanges.get(0));
            }
            // The last merged range absorbs each next range that starts at or before its end, and
            // grows in place on the long[] already held in the list. Because ranges are half-open,
            // [0,5) and [5,8) touch and become [0,8).
            for (int curI = 1; curI < allRanges.size(); curI++) {
                long[] curRange = allRanges.get(curI);
                if (curRange[0] <= mergedRanges.get(mergedRanges.size() - 1)[1]) {
                    if (curRange[1] >= mergedRanges.get(mergedRanges.size() - 1)[1]) {
                        mergedRanges.get(mergedRanges.size() - 1)[1] = curRange[1];
                    }
                } else {
                    mergedRanges.add(curRange);
                }
            }

            // Example: merged ranges [0,8) and [10,12) give 10 covered bases; with a target length
            // of 1000 that is 1.0 percent.
            long cummuLen = 0;
            for (long[] curRange : mergedRanges) {
                cummuLen += (curRange[1] - curRange[0]);
            }
            System.err.println(StringTools.join(new String[]{
                    curRef, Long.toString(cummuLen), Long.toString(ref2Length.get(curRef)), Double.toString((cummuLen * 1.0) / (ref2Length.get(curRef) * 1.0) * 100.0)
            }, "\t"));

            // The same tab-separated line that was printed to standard error is written to the
            // output file, one target per line.
            bw.write(StringTools.join(new String[]{
                    curRef, Long.toString(cummuLen), Long.toString(ref2Length.get(curRef)), Double.toString((cummuLen * 1.0) / (ref2Length.get(curRef) * 1.0) * 100.0)
            }, "\t"));
            bw.newLine();
        }

        bw.close();
    }

    /**
     * The value runs from after "cg:Z:" in the tag string up to the next tab or to the end of the
     * string.
     */
    private static String extractCigar(String tags) {
        // 从PAF记录中提取Cigar信息
        int startIndex = tags.indexOf("cg:Z:");
        // Only the first "cg:Z:" found anywhere in the tag string is used.
        if (startIndex == -1) {
            return null; // 如果找不到Cigar信息，则返回null
        }
        startIndex += 5; // "cg:Z:" 的长度
        int endIndex = tags.indexOf('\t', startIndex); // 找到Cigar信息的末尾
        if (endIndex == -1) {
            endIndex = tags.length(); // 如果Cigar信息后面没有其他字段，则取到字符串末尾
        }
        return tags.substring(startIndex, endIndex);
    }

    /**
     * Builds files from --inPaf and --outTab and runs process; when parsing fails, the error and
     * help text are printed instead.
     */
    public static void main(String[] args) throws IOException {

        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inPaf", "Input Paf File generated from minimap2 with parameter -c and --cs (All calculation are basing on CIGAR flag.) ");
        ap.addArgs("--outTab", "Set Output Calculation Result");

        if (ap.parseArgs(args)) {
            File inPafFile = new File(ap.getValue("--inPaf"));
            File outTabFile = new File(ap.getValue("--outTab"));
            PafRefBaseCoverCalc prbc = new PafRefBaseCoverCalc();
            prbc.setInFile(inPafFile);
            prbc.setOutFile(outTabFile);
            prbc.process();
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
