/*
 * Reads a PAF alignment file and builds a JIGplot sub-panel that draws the query sequences as a
 * row of boxes at the top and the target sequences as a row at the bottom, each box labelled with
 * its name, plus one ribbon per kept alignment joining its query span to its target span. process
 * filters and optionally swaps the records, collects each sequence's length, sorts the names with
 * versionCompare and lays the sequences end to end. It then turns base positions into x
 * coordinates through per-sequence and whole-row Scalar objects. The setting fields must be set
 * before process is called: main1 fills them from command-line options and saves the panel, while
 * main shows the panel with the defaults.
 */
package brasalor.bioDoer.JIGplotToolkit.Paf;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jigplot.OtherTools.ColorPalette;
import jigplot.OtherTools.JIGUtils;
import jigplot.OtherTools.Scalar;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader;

public class PafGenomeComp {

    private File inPaf;

    public File getInPaf() {
        return inPaf;
    }

    public void setInPaf(File inPaf) {
        this.inPaf = inPaf;
    }

    /**
     * Chooses whose sequence names get a ribbon colour: Target and Query fill a colour per name on
     * that side, while None leaves the colour map empty so no ribbon gets a colour set here.
     */
    public enum ColorMode {Target, Query, None}

    public int getGraphSize() {
        return graphSize;
    }

    public void setGraphSize(int graphSize) {
        this.graphSize = graphSize;
    }

    public int getColorRandSeed() {
        return colorRandSeed;
    }

    public void setColorRandSeed(int colorRandSeed) {
        this.colorRandSeed = colorRandSeed;
    }

    public ColorMode getCurColorMode() {
        return curColorMode;
    }

    public void setCurColorMode(ColorMode curColorMode) {
        this.curColorMode = curColorMode;
    }

    public boolean isSwitchQnT() {
        return switchQnT;
    }

    public void setSwitchQnT(boolean switchQnT) {
        this.switchQnT = switchQnT;
    }

    public int getMinAlnLen() {
        return minAlnLen;
    }

    public void setMinAlnLen(int minAlnLen) {
        this.minAlnLen = minAlnLen;
    }

    public boolean isRcColor() {
        return rcColor;
    }

    public void setRcColor(boolean rcColor) {
        this.rcColor = rcColor;
    }

    /**
     * Pixel width of the query row; the target row's width is scaled from it by the ratio of the
     * two total lengths.
     */
    private int graphSize = 1600;
    /**
     * Handed to ColorPalette.fixSeed just before the ribbon colours are drawn.
     */
    private int colorRandSeed = -1;
    private ColorMode curColorMode = ColorMode.Target;
    private boolean switchQnT = false;
    /**
     * Records whose alen is below this value are dropped; 0 or less keeps every record.
     */
    private int minAlnLen = 10000;
    private boolean rcColor = false;

    public JIGSubPanel process() throws IOException {
        // With no input file set, process reads a fixed default path.
        if (inPaf == null) {
            inPaf = new File("G:\\Wechat Files\\Primer Design\\minimap2\\minimap2\\out20231012\\yll.hap2.sca.fa.vs.yll.hap1.sca.fa.paf");
        }

        // Length per sequence name, taken from the first record that names it; later records for
        // the same name are taken to carry the same length and are not checked.
        HashMap<String, Long> qChrLenMap = new HashMap<>();
        HashMap<String, Long> tChrLenMap = new HashMap<>();

        ArrayList<PafRecord> curPafArr = new ArrayList<>();
        BioFileReader bio = new BioFileReader(inPaf);
        String inLine = null;
        while ((inLine = bio.readLine()) != null) {
            PafRecord curPaf = PafRecord.parseLine(inLine);

            // Example with minAlnLen 10000: a record with alen 9999 is skipped and one with alen
            // 10000 is kept.
            if (minAlnLen > 0 && minAlnLen > curPaf.alen) {
                continue;
            }

            // The swap happens before the record is stored and before the length maps are filled,
            // so everything later sees the swapped names. Only the names, coordinates and lengths
            // change sides; strand, match count, alignment length, quality and tags are copied as
            // they are.
            if (switchQnT) {
                PafRecord sPaf = new PafRecord();
                sPaf.qname = curPaf.tname;
                sPaf.qstart = curPaf.tstart;
                sPaf.qend = curPaf.tend;
                sPaf.qlen = curPaf.tlen;
                sPaf.qstrand = curPaf.qstrand;
                sPaf.tname = curPaf.qname;
                sPaf.tlen = curPaf.qlen;
                sPaf.tstart = curPaf.qstart;
                sPaf.tend = curPaf.qend;
                sPaf.nmisMatch = curPaf.nmisMatch;
                sPaf.alen = curPaf.alen;
                sPaf.mapq = curPaf.mapq;
                sPaf.tags = curPaf.tags;
                curPaf = sPaf;
            }

            // Each stored record puts both of its names into the length maps in the same pass, so
            // the Scalar and group-id lookups in the ribbon loop always find them.
            curPafArr.add(curPaf);

            if (!qChrLenMap.containsKey(curPaf.qname)) {
                qChrLenMap.put(curPaf.qname, curPaf.qlen);
            }
            if (!tChrLenMap.containsKey(curPaf.tname)) {
                tChrLenMap.put(curPaf.tname, curPaf.tlen);
            }

        }
        bio.close();

        // Sorting with versionCompare fixes the left-to-right order of the sequences in both rows
        // and the order in which colours are drawn for them.
        ArrayList<Map.Entry<String, Long>> qChrLenMapList = new ArrayList<>(qChrLenMap.entrySet());
        Collections.sort(qChrLenMapList, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> t, Map.Entry<String, Long> t1) {
                return versionCompare(t.getKey(), t1.getKey());
            }
        });
        System.err.println(qChrLenMapList);

        ArrayList<Map.Entry<String, Long>> tChrLenMapList = new ArrayList<>(tChrLenMap.entrySet());
        Collections.sort(tChrLenMapList, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> t, Map.Entry<String, Long> t1) {
                return versionCompare(t.getKey(), t1.getKey());
            }
        });
        System.err.println(tChrLenMapList);

        // The two totals set each row's scale: the query total fills graphSize, and the target
        // total sets the target row's width relative to it.
        long querySumLen = 0;
        for (Map.Entry<String, Long> curEntry : qChrLenMapList) {
            querySumLen += curEntry.getValue();
        }
        long toSumLen = 0;
        for (Map.Entry<String, Long> curEntry : tChrLenMapList) {
            toSumLen += curEntry.getValue();
        }

        // Each sequence gets a Scalar from its own range 1..length to a genome-wide span starting
        // at curRealPos, and the spans advance by length + 1; lengths 100 and 50 give spans 0..100
        // and 101..151.
        HashMap<String, Scalar> qChr2Scalar = new HashMap<>();
        long curRealPos = 0;
        for (Map.Entry<String, Long> curEntry : qChrLenMapList) {
            long curLen = curEntry.getValue();
            Scalar curScalar = new Scalar(1, curLen, curRealPos, curRealPos + curLen);
            qChr2Scalar.put(curEntry.getKey(), curScalar);
            curRealPos += (curLen + 1);
        }

        HashMap<String, Scalar> tChr2Scalar = new HashMap<>();
        curRealPos = 0;
        for (Map.Entry<String, Long> curEntry : tChrLenMapList) {
            long curLen = curEntry.getValue();
            Scalar curScalar = new Scalar(1, curLen, curRealPos, curRealPos + curLen);
            tChr2Scalar.put(curEntry.getKey(), curScalar);
            curRealPos += (curLen + 1);
        }

        HashMap<String, Color> definedColorMap = new HashMap<>();
        // One colour is drawn per name in sorted order right after fixSeed, so the colour a name
        // gets depends on its place in that order.
        ColorPalette.fixSeed(colorRandSeed);
        if (curColorMode == ColorMode.Target) {
            for (Map.Entry<String, Long> curEntry : tChrLenMapList) {
                definedColorMap.put(curEntry.getKey(), ColorPalette.getRandColor());
            }
        } else if (curColorMode == ColorMode.Query) {
            for (Map.Entry<String, Long> curEntry : qChrLenMapList) {
                definedColorMap.put(curEntry.getKey(), ColorPalette.getRandColor());
            }
        }

        // The target row's output width is the target total divided by the query total times
        // graphSize, so both rows use the same bases per pixel; a 2,000,000-base query, a
        // 1,000,000-base target and graphSize 1600 give a target row 800 pixels wide.
        Scalar queryScalar = new Scalar(0, querySumLen, 0, graphSize);
        Scalar subjectScalar = new Scalar(0, toSumLen, 0, (double) toSumLen / querySumLen * graphSize);

        JIGSubPanel curSubPanel = new JIGSubPanel();
        curSubPanel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(graphSize, 200)});

        // qPos counts the bases laid down so far in the query row; each box runs from qPos to qPos
        // + length through queryScalar, at y 0 to 10.
        long qPos = 0;
        HashMap<String, Integer> qChrGrpIdMap = new HashMap<>();
        for (Map.Entry<String, Long> curEntry : qChrLenMapList) {
            String curChr = curEntry.getKey();
            long curLen = curEntry.getValue();
            JIGElement curEle = new JIGElement();
            curEle.setElementType(JIGConstants.ElementType.Rectangle);
            curEle.setPoints(new Point2D[]{new Point2D.Double(queryScalar.getScale(qPos), 0), new Point2D.Double(queryScalar.getScale(qPos + curLen), 10)});
            curEle.setDrawColor(Color.BLACK);
            curEle.setDrawStroke(2);

            // The group id is taken after the box is added, and the same id goes to its label and,
            // through qChrGrpIdMap, to every alignment segment on that sequence.
            curSubPanel.addElement(curEle, false);
            curEle.setGroupId(curSubPanel.getNewGroupID());
            qChrGrpIdMap.put(curChr, curEle.getGroupId());

            JIGElement curLabelEle = new JIGElement();
            curLabelEle.setElementType(JIGConstants.ElementType.Text);
            curLabelEle.setText(curChr);
            // The label sits at y -10, above the box, at its midpoint; length / 2 is integer
            // division, so a 101-base sequence puts it at offset 50.
            curLabelEle.setPoints(new Point2D[]{new Point2D.Double(queryScalar.getScale(qPos + (curLen / 2)), -10)});
            curLabelEle.setRelativePosArr(new Float[]{-0.5f, 0f});
            curLabelEle.setFont(new Font("Arial", Font.PLAIN, 18));
            curLabelEle.setDrawColor(Color.BLACK);

            curSubPanel.addElement(curLabelEle, false);
            curLabelEle.setGroupId(curEle.getGroupId());

            qPos += curLen;
        }

        // The target row repeats the query layout lower down: boxes at y 290 to 300, labels at y
        // 305 below them, with ids kept in sChrGrpIdMap.
        long sPos = 0;
        HashMap<String, Integer> sChrGrpIdMap = new HashMap<>();
        for (Map.Entry<String, Long> curEntry : tChrLenMapList) {
            String curChr = curEntry.getKey();
            long curLen = curEntry.getValue();

            JIGElement curEle = new JIGElement();
            curEle.setElementType(JIGConstants.ElementType.Rectangle);
            curEle.setPoints(new Point2D[]{new Point2D.Double(subjectScalar.getScale(sPos), 290), new Point2D.Double(subjectScalar.getScale(sPos + curLen), 300)});
            curEle.setDrawColor(Color.BLACK);
            curEle.setDrawStroke(2);

            curSubPanel.addElement(curEle, false);
            curEle.setGroupId(curSubPanel.getNewGroupID());
            sChrGrpIdMap.put(curChr, curEle.getGroupId());

            JIGElement curLabelEle = new JIGElement();
            curLabelEle.setElementType(JIGConstants.ElementType.Text);
            curLabelEle.setText(curChr);
            curLabelEle.setPoints(new Point2D[]{new Point2D.Double(subjectScalar.getScale(sPos + (curLen / 2)), 305)});
            curLabelEle.setRelativePosArr(new Float[]{-0.5f, 1f});
            curLabelEle.setFont(new Font("Arial", Font.PLAIN, 18));
            curLabelEle.setDrawColor(Color.BLACK);

            curSubPanel.addElement(curLabelEle, false);
            curLabelEle.setGroupId(curEle.getGroupId());

            sPos += curLen;
        }

        // exampleLink is only the template handed to addLink for each ribbon and is never passed
        // to addElement here; its light grey fill is the starting point for every ribbon.
        JIGElement exampleLink = new JIGElement();
        exampleLink.setElementType(JIGConstants.ElementType.BrezierRegion);
        exampleLink.setFillColor(Color.lightGray);
        for (PafRecord curPaf : curPafArr) {
            // A record's start and end go through its sequence's Scalar and then through
            // queryScalar, turning base coordinates into x pixels; both points lie at y 10, the
            // bottom edge of the query boxes, so the segment is a flat line.
            JIGElement qSeg = new JIGElement();
            qSeg.setElementType(JIGConstants.ElementType.Rectangle);
            qSeg.setPoints(new Point2D[]{
                    new Point2D.Double(queryScalar.getScale(qChr2Scalar.get(curPaf.qname).getScale(curPaf.qstart)), 10),
                    new Point2D.Double(queryScalar.getScale(qChr2Scalar.get(curPaf.qname).getScale(curPaf.qend)), 10)});

            qSeg.setGroupId(qChrGrpIdMap.get(curPaf.qname));

            JIGElement sSeg = new JIGElement();
            sSeg.setElementType(JIGConstants.ElementType.Rectangle);
            // The target segment lies at y 290, the top edge of the target boxes, facing the query
            // segment across the gap.
            sSeg.setPoints(new Point2D[]{
                    new Point2D.Double(subjectScalar.getScale(tChr2Scalar.get(curPaf.tname).getScale(curPaf.tstart)), 290),
                    new Point2D.Double(subjectScalar.getScale(tChr2Scalar.get(curPaf.tname).getScale(curPaf.tend)), 290)});
            sSeg.setGroupId(sChrGrpIdMap.get(curPaf.tname));

            // Both segments are added to the panel before addLink joins them.
            curSubPanel.addElement(qSeg, false);
            curSubPanel.addElement(sSeg, false);

            JIGElement curLink = curSubPanel.addLink(qSeg, sSeg, exampleLink);
            // The colour mode picks the chromosome whose colour the ribbon takes.
            String colorChr = curColorMode == ColorMode.Query ? curPaf.qname : curPaf.tname;
            // In None mode the map is empty, so the ribbon keeps whatever fill addLink gave it
            // from the template.
            if (definedColorMap.containsKey(colorChr)) {
                curLink.setFillColor(definedColorMap.get(colorChr));
            }
        }

        return curSubPanel;
    }



    /**
     * Orders names by splitting each into a non-digit prefix and a trailing numeric part, so
     * "chr2" sorts before "chr10". Prefixes compare as plain strings, then the numbers compare as
     * doubles. Names that fail the pattern, such as "chr1_random", come after those that match,
     * in plain string order.
     */
    public int versionCompare(String t1, String t2) {
        // 正则表达式模式，用于分割字符串
        Pattern groupNameNumPat = Pattern.compile("^(\\D+)([.\\d]+)$", Pattern.CASE_INSENSITIVE);
        Matcher m1 = groupNameNumPat.matcher(t1);
        Matcher m2 = groupNameNumPat.matcher(t2);

        // 如果两者都能匹配到字母部分和数字部分
        if (m1.matches() && m2.matches()) {
            // 获取字母部分和数字部分
            String str_1 = m1.group(1);
            String str_2 = m2.group(1);
            System.err.println("str_1:" + str_1);
            System.err.println("str_2:" + str_2);
            // Double.parseDouble reads the number part, so "chr01" and "chr1" both give 1.0 and
            // compare equal. A number part with two dots, such as "1.2.3", matches the pattern but
            // makes parseDouble throw NumberFormatException out of the sort.
            double val_1 = Double.parseDouble(m1.group(2));
            double val_2 = Double.parseDouble(m2.group(2));

            // 比较字母部分
            int strComp = str_1.compareTo(str_2);

            // 如果字母部分不同，直接返回字母比较结果
            if (strComp != 0) {
                System.err.println("str_1:" + str_1);
                System.err.println("str_2:" + str_2);
                return strComp;
            }

            // 如果字母部分相同，比较数字部分
            System.err.println("val_1:" + val_1);
            System.err.println("val_2:" + val_2);
            // Example: "chr2" against "chr10" gives 2.0 against 10.0, so -1, and "chr2" sorts
            // first.
            int valComp = Double.compare(val_1, val_2);
            System.err.println("valComp:" + valComp);
            return valComp;
        } else if (m1.matches() != m2.matches()) {
            // A numbered name sorts before a name that fails the pattern, so the order stays
            // transitive when both kinds are mixed.
            return m1.matches() ? -1 : 1;
        } else {
            // 如果有一个不能匹配，直接返回字符串自然顺序的比较结果
            System.err.println("t1:" + t1);
            System.err.println("t2:" + t2);
            // Example: "chr1_random" and "chrUn" both fail the pattern, since one has text after
            // the digit and the other has no digit, so they compare as plain strings.
            return t1.compareTo(t2);
        }
    }



    /**
     * Runs process with every setting at its default and hands the panel to JIGUtils.quickShow.
     */
    public static void main(String[] args) throws IOException {
        PafGenomeComp pv = new PafGenomeComp();
        JIGUtils.quickShow(pv.process());
    }


    /**
     * Reads the settings from command-line options, runs process and saves the panel to
     * --outGraph; rcColor is not set from any option.
     */
    public static void main1(String[] args) throws IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inPaf", "Set input file in PAF format.");
        ap.addArgs("--outGraph", "Set output file path");
        ap.addArgs("--size", "Set graph size", "600");
        // The default seed text "0410" goes through Integer.parseInt and is read as decimal 410.
        ap.addArgs("--colorSeed", "Set color random seed", "0410");
        ap.addArgs("--colorMode", "Set color mode [Taregt|Query|None]", "Target");
        ap.addArgs("--switchQnT", "Whether to switch Query and Target", "false");
        // The default minLen of 0 turns the length filter off, because process only filters when
        // minAlnLen is above 0.
        ap.addArgs("--minLen", "Minimum length of alignment", "0");


        if (ap.parseArgs(args)) {
            File inPAF = new File(ap.getValue("--inPaf"));
            File outGraph = new File(ap.getValue("--outGraph"));

            int size = Integer.parseInt(ap.getValue("--size"));
            int seed = Integer.parseInt(ap.getValue("--colorSeed"));
            // ColorMode.valueOf needs the exact text Target, Query or None; any other text throws
            // IllegalArgumentException.
            ColorMode curColorMode = ColorMode.valueOf(ap.getValue("--colorMode"));
            boolean switchQnT = Boolean.parseBoolean(ap.getValue("--switchQnT"));

            int minAlnLen = Integer.parseInt(ap.getValue("--minLen"));

            PafGenomeComp pv = new PafGenomeComp();
            pv.setInPaf(inPAF);
            pv.setGraphSize(size);
            pv.setCurColorMode(curColorMode);
            pv.setColorRandSeed(seed);
            pv.setSwitchQnT(switchQnT);
            pv.setMinAlnLen(minAlnLen);

            JIGUtils.quickSave(outGraph, pv.process());

        } else {
            // When parsing fails, the error and the help text are printed and nothing is drawn.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }
}
