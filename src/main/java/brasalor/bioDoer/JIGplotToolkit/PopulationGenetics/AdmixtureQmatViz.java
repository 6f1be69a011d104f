/*
 * Turns admixture Q matrix text files into stacked-bar plots built from JIGplot elements, where
 * each file has one whitespace-separated row of ancestry fractions per sample. The single-file
 * process reads the optional sample ID list and parses the rows into Qinfo records. It then
 * reorders them by the chosen SortMode and emits one rectangle per sample and component, plus
 * optional K, group and sample-ID labels, into a new JIGSubPanel. The multi-file process calls it
 * once per file and shifts each returned panel downward so the panels stack. The instance fields,
 * set before process is called, control size, spacing, sorting, fonts and the label files.
 */
package brasalor.bioDoer.JIGplotToolkit.PopulationGenetics;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import jigplot.OtherTools.ColorPalette;
import jigplot.OtherTools.JIGUtils;
import jigplot.OtherTools.Scalar;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

public class AdmixtureQmatViz {

    /**
     * Qraito groups samples by their largest component and sorts each group by that fraction,
     * Lexical sorts by sample ID, and None keeps file order.
     */
    public enum SortMode {
        Qraito, Lexical, None
    }

//<editor-fold defaultstate="collapsed" desc="static class Qinfo">    
    private static class Qinfo {

        /**
         * Row position in the Q file; it also indexes sampleIDArr, so the ID file's lines must
         * follow the same sample order as the Q rows.
         */
        int index;
        double[] qVector;
        /**
         * Column holding the row's largest fraction; it is filled only in Qraito mode, where the
         * comparator reads it.
         */
        int maxPopIndex;

    }
//</editor-fold>

    //parameterSet
//<editor-fold defaultstate="collapsed" desc="parameters">
    public File getSampleIDFile() {
        return sampleIDFile;
    }

    public void setSampleIDFile(File sampleIDFile) {
        this.sampleIDFile = sampleIDFile;
    }

    public SortMode getSortMode() {
        return sortMode;
    }

    public void setSortMode(SortMode sortMode) {
        this.sortMode = sortMode;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPanelInterval() {
        return panelInterval;
    }

    public void setPanelInterval(int panelInterval) {
        this.panelInterval = panelInterval;
    }

    public boolean iskLabel() {
        return kLabel;
    }

    public void setkLabel(boolean kLabel) {
        this.kLabel = kLabel;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public ArrayList<String> getSampleIDArr() {
        return sampleIDArr;
    }

    public void setSampleIDArr(ArrayList<String> sampleIDArr) {
        this.sampleIDArr = sampleIDArr;
    }

    public File getInGroupFile() {
        return inGroupFile;
    }

    public void setInGroupFile(File inGroupFile) {
        this.inGroupFile = inGroupFile;
    }
//</editor-fold>

    private int width = 1200;
    /**
     * Pixel height of one panel; the y scalar maps fractions 0 to 1 onto it, and the multi-file
     * process also uses it to space panels.
     */
    private int height = 100;
    private int panelInterval = 50; //between sub qMatrix panels
    /**
     * When true, each panel gets a rotated "K=n" label just right of its last bar.
     */
    private boolean kLabel = true;
    private SortMode sortMode = SortMode.Qraito;
    /**
     * Sample and group labels use this font as is; the K label uses it at double size.
     */
    private Font labelFont = new Font("arial", Font.PLAIN, 15);
    private File inGroupFile = null; //if exist, this file contain two columns: sampleID, group ID, sample and group are separated by tab

    /**
     * Stacks panels vertically: with the default height 100 and interval 50, the first two points
     * of the panels get y offsets 0, 150, 300 and so on. Files are processed in array order with
     * the same settings for all of them.
     */
    public JIGSubPanel[] process(File[] inQFiles) throws IOException {
        JIGSubPanel[] subPanelArr = new JIGSubPanel[inQFiles.length];
        int startPos = 0;
        for (int curI = 0; curI < inQFiles.length; curI++) {
            subPanelArr[curI] = process(inQFiles[curI]);
            Point2D[] curPoints = subPanelArr[curI].getPoints();
            curPoints[0].setLocation(curPoints[0].getX(), curPoints[0].getY() + startPos);
            curPoints[1].setLocation(curPoints[1].getX(), curPoints[1].getY() + startPos);
            startPos += height + panelInterval;
        }
        return subPanelArr;
    }

    private File sampleIDFile;
    /**
     * Sample IDs in ID-file line order, looked up through Qinfo.index for Lexical sorting and for
     * labels.
     */
    ArrayList<String> sampleIDArr = new ArrayList<>();

    public JIGSubPanel process(File inQ) throws FileNotFoundException, IOException {
        // The ID file holds one sample ID per line, and every line read, blank ones included,
        // becomes an entry.
        if (sampleIDFile != null) {
            BufferedReader idbr = new BufferedReader(new FileReader(sampleIDFile));
            String inIDLine = null;
            while ((inIDLine = idbr.readLine()) != null) {
                sampleIDArr.add(inIDLine);
            }
            idbr.close();
        }
        BufferedReader br = new BufferedReader(new FileReader(inQ));
        String inLine = null;
        ArrayList<Qinfo> popQdist = new ArrayList<>();
        int curIndex = 0;
        // Each Q line is one sample, split on runs of whitespace; a line with leading spaces
        // yields an empty first token, on which Double.parseDouble throws NumberFormatException.
        while ((inLine = br.readLine()) != null) {
            String[] cols = inLine.split("\\s+");
            // K is taken per row here, but the colors, buckets and K label later use the first
            // row's length, so every row should have the same column count.
            int kNum = cols.length;
            Qinfo qi = new Qinfo();
            qi.index = curIndex;
            double[] allRatio = new double[kNum];
            for (int i = 0; i < kNum; i++) {
                allRatio[i] = Double.parseDouble(cols[i]);
            }
            qi.qVector = allRatio;
            popQdist.add(qi);
            curIndex++;
        }
        br.close();
        //sort
        if (this.sortMode != SortMode.None) {
            // Lexical mode needs sampleIDFile set, since sampleIDArr.get throws
            // IndexOutOfBoundsException for an index the list lacks.
            if (this.sortMode == SortMode.Lexical) {
                Collections.sort(popQdist, new Comparator<Qinfo>() {
                    @Override
                    public int compare(Qinfo t, Qinfo t1) {
                        return sampleIDArr.get(t.index).compareTo(sampleIDArr.get(t1.index));
                    }
                });
            } else {
                // One bucket per component of the first row; the bucket order fixes the order of
                // groups in the plot, with component 0's samples first.
                ArrayList<ArrayList<Qinfo>> qValGroup = new ArrayList<>();
                for (int curX = 0; curX < popQdist.get(0).qVector.length; curX++) {
                    qValGroup.add(new ArrayList<Qinfo>());
                }
                for (Qinfo curQ : popQdist) {
                    double[] ratioArr = curQ.qVector;
                    int curI = 0;
                    // maxValue starts at 0 and the comparison is strict, so ties keep the earliest
                    // column and an all-zero row falls into bucket 0. For example, row 0.2 0.7 0.1
                    // gets maxPopIndex 1 and lands in bucket 1.
                    double maxValue = 0;
                    for (int curJ = 0; curJ < ratioArr.length; curJ++) {
                        double curValue = ratioArr[curJ];
                        if (maxValue < curValue) {
                            maxValue = curValue;
                            curI = curJ;
                        }
                    }
                    curQ.maxPopIndex = curI;
                    qValGroup.get(curI).add(curQ);
                }
                Comparator<Qinfo> qComparator = new Comparator<Qinfo>() {
                    @Override
                    public int compare(Qinfo t, Qinfo t1) {
                        // Negating Double.compare sorts in descending order, so within a bucket
                        // the sample with the largest dominant fraction comes first;
                        // Collections.sort is stable, so equal fractions keep file order.
                        return 0 - Double.compare(t.qVector[t.maxPopIndex], t1.qVector[t1.maxPopIndex]);
                    }
                };
                // popQdist is rebuilt from the buckets in component order.
                popQdist.clear();
                for (ArrayList<Qinfo> curGroup : qValGroup) {
                    Collections.sort(curGroup, qComparator);
                    popQdist.addAll(curGroup);
                }
            }
        }
        //create subPanel
        JIGSubPanel curSubPanel = new JIGSubPanel();
        // x runs in sample units from 0 to the sample count and y in fraction units from 0 to 1,
        // each built against the pixel width or height; later label positions go through getScale
        // on these.
        Scalar xScalar = new Scalar(0.0, popQdist.size(), 0.0, width),
                yScalar = new Scalar(0.0, 1.0, 0.0, height);
        curSubPanel.setPanelScalarX(xScalar);
        curSubPanel.setPanelScalarY(yScalar);
        //color gene
        ArrayList<Color> colorSet = ColorPalette.autoSelect(popQdist.get(0).qVector.length);
        // Maps each component to one panel group ID, created on first use, so all rectangles of
        // the same component share a group.
        HashMap<Integer, Integer> k2GrpId = new HashMap<>();
        //draw
        for (int i = 0; i < popQdist.size(); i++) {
            Qinfo curQinfo = popQdist.get(i);
            double cumRatio = 0.0;
            // Bars stack from 0 in cumulative order. For row 0.2 0.7 0.1 at position i, the
            // rectangles span y 0 to 0.2, 0.2 to 0.9 and 0.9 to 1.0, each one unit wide from i to
            // i+1.
            for (int curK = 0; curK < curQinfo.qVector.length; curK++) {
                double curRatio = curQinfo.qVector[curK];
                JIGElement curRect = new JIGElement();
                curRect.setElementType(JIGConstants.ElementType.Rectangle);
                curRect.setPoints(new Point2D[]{new Point2D.Double(i, cumRatio),
                    new Point2D.Double(i + 1, cumRatio + curRatio)});
                curRect.setFillColor(colorSet.get(curK));
                if (!k2GrpId.containsKey(curK)) {
                    k2GrpId.put(curK, curSubPanel.getNewGroupID());
                }
                curRect.setGroupId(k2GrpId.get(curK));
                curSubPanel.addElement(curRect);
                cumRatio += curRatio;
            }

        }
        //plot k text label
        if (kLabel) {
            JIGElement curText = new JIGElement();
            curText.setElementType(JIGConstants.ElementType.Text);
            curText.setDrawColor(Color.BLACK);
            curText.setText("K=" + Integer.toString(popQdist.get(0).qVector.length));
            // Placed 10 pixels past the scaled end of the last bar and at the scaled middle of the
            // fraction range, then rotated by -90 degrees.
            curText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(popQdist.size()) + 10, yScalar.getScale(0.5))});
            curText.setRelativePosArr(new Float[]{-0.5f, -0.5f});
            curText.setFont(labelFont.deriveFont(labelFont.getSize2D() * 2));
            curText.setAngle(-90f);
            curText.setRotateAnchorMode(JIGConstants.Anchor.DownRight);
            curSubPanel.addElement(curText, false);
        }
        //sampleIDLabel
        HashMap<String, String> sample2Group = new HashMap<>();
        if (inGroupFile != null) {
            BufferedReader groupBr = new BufferedReader(new FileReader(inGroupFile));
            String inline;
            while ((inline = groupBr.readLine()) != null) {
                // Each line needs a tab with the group after it, or cols[1] throws
                // ArrayIndexOutOfBoundsException; a repeated sample ID keeps the last group read.
                String[] cols = inline.split("\t");
                sample2Group.put(cols[0], cols[1]);
            }
            groupBr.close();
        }
        //idLabel
        if (sampleIDFile != null) {
            // Group labels replace per-sample labels whenever the group file yielded any entries.
            if (!sample2Group.isEmpty()) {
                //plot group if group info exists
                String preGrpText = "";
                ArrayList<Integer> indexArr = new ArrayList<>();
                ArrayList<String> grpArr = new ArrayList<>();
                for (int i = 0; i < popQdist.size(); i++) {
                    Qinfo curQinfo = popQdist.get(i);
                    String curLabelText = sampleIDArr.get(curQinfo.index);
                    // A sample the group file does not list gets an unnamed group.
                    String curGrpText = sample2Group.getOrDefault(curLabelText, "");
                    if (!preGrpText.equals(curGrpText)) {
                        indexArr.add(i);
                        grpArr.add(curGrpText);
                        preGrpText = curGrpText;
                    }
                }
                for (int curI = 0; curI < indexArr.size(); curI++) {
                    int startI = indexArr.get(curI);
                    String curLabelText = grpArr.get(curI);
                    int endI;
                    // A run ends where the next one starts, and the last run ends at the sample
                    // count.
                    if (curI < indexArr.size() - 1) {
                        endI = indexArr.get(curI + 1);
                    } else {
                        endI = popQdist.size();
                    }
                    //bottom line
                    JIGElement curLine = new JIGElement();
                    curLine.setElementType(JIGConstants.ElementType.Line);
                    curLine.setDrawColor(Color.BLACK);
                    // The run's line sits one pixel past the scaled position of fraction 1.0 and
                    // spans the run, with 2-pixel ticks at its start and end drawn next.
                    curLine.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(startI), yScalar.getScale(1.0) + 1), new Point2D.Double(xScalar.getScale(endI), yScalar.getScale(1.0) + 1)});
                    curSubPanel.addElement(curLine, false);
                    //bottom start line
                    curLine = new JIGElement();
                    curLine.setElementType(JIGConstants.ElementType.Line);
                    curLine.setDrawColor(Color.BLACK);
                    curLine.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(startI), yScalar.getScale(1.0) + 0), new Point2D.Double(xScalar.getScale(startI), yScalar.getScale(1.0) + 2)});
                    curSubPanel.addElement(curLine, false);
                    //bottom end line
                    curLine = new JIGElement();
                    curLine.setElementType(JIGConstants.ElementType.Line);
                    curLine.setDrawColor(Color.BLACK);
                    curLine.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(endI), yScalar.getScale(1.0) + 0), new Point2D.Double(xScalar.getScale(endI), yScalar.getScale(1.0) + 2)});
                    curSubPanel.addElement(curLine, false);
                    //label text
                    JIGElement curText = new JIGElement();
                    curText.setElementType(JIGConstants.ElementType.Text);
                    curText.setDrawColor(Color.BLACK);
                    curText.setText(curLabelText);
                    // The label sits at the run's midpoint plus half a unit and 5 pixels past the
                    // bars; a run from 0 to 4 centers at x 2.5 in sample units.
                    curText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale((startI + endI) / 2.0 + 0.5), yScalar.getScale(1.0) + 5)});
                    curText.setRelativePosArr(new Float[]{-1f, 1f});
                    curText.setRotateAnchorMode(JIGConstants.Anchor.MidRight);
                    curText.setAngle(-90f);
                    curText.setFont(labelFont);
                    curSubPanel.addElement(curText, false);
                }

            } else {
                // Without group data, each sample gets its own rotated ID label at i + 0.5, under
                // the middle of its bar.
                for (int i = 0; i < popQdist.size(); i++) {
                    Qinfo curQinfo = popQdist.get(i);
                    JIGElement curText = new JIGElement();
                    curText.setElementType(JIGConstants.ElementType.Text);
                    curText.setDrawColor(Color.BLACK);
                    curText.setText(sampleIDArr.get(curQinfo.index));
                    curText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(i + 0.5), yScalar.getScale(1.0) + 5)});
                    curText.setRelativePosArr(new Float[]{-1f, 0.5f});
                    curText.setRotateAnchorMode(JIGConstants.Anchor.MidRight);
                    curText.setAngle(-90f);
                    curText.setFont(labelFont);
                    curSubPanel.addElement(curText, false);
                }
            }
        }
        return curSubPanel;
    }

    /**
     * @param args the command line arguments
     */
    public static void main1(String[] args) throws IOException {

        // Plots a series of Q files with increasing K as stacked panels, using Qraito sorting and
        // per-sample ID labels, since no group file is set.
        File inQFile = new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.5.Q");
        File[] qFileArr = new File[]{
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.2.Q"),
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.3.Q"),
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.4.Q"),
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.5.Q"),
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.6.Q"),
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.7.Q"),
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.8.Q"),
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.9.Q"),
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.10.Q"),
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.11.Q"),
            new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\pruneddata.12.Q")
        };
        File sampleNameFile = new File("C:\\Users\\userA\\Desktop\\香蕉基因组项目进展讨论\\BananaSNP_2022\\forGraph\\Q\\PossibleSampleOrder.txt");
        AdmixtureQmatViz aqv = new AdmixtureQmatViz();
        aqv.setSampleIDFile(sampleNameFile);
        aqv.setSortMode(SortMode.Qraito);
        JIGUtils.quickShow(aqv.process(qFileArr));
    }

    /**
     * Plots a single Q file with sample IDs and a group file, so the panel gets group run labels
     * instead of per-sample IDs.
     */
    public static void main(String[] args) throws IOException {

        File[] qFileArr = new File[]{
            new File("C:\\Users\\userB\\Desktop\\Admixture Q Matrix\\2504.10.Q")
        };
        File sampleNameFile = new File("C:\\Users\\userB\\Desktop\\Admixture Q Matrix\\id.txt");
        File inSample2GroupFile = new File("C:\\Users\\userB\\Desktop\\Admixture Q Matrix\\sample2grp.txt");
        AdmixtureQmatViz aqv = new AdmixtureQmatViz();
        aqv.setSampleIDFile(sampleNameFile);
        aqv.setSortMode(SortMode.Qraito);
        aqv.setInGroupFile(inSample2GroupFile);
        JIGUtils.quickShow(aqv.process(qFileArr));
    }
}
