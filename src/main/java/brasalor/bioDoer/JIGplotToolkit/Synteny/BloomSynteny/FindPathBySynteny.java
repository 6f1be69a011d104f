/*
 * Builds a stacked synteny diagram that follows a block of genes from the first genome through
 * each later genome in the input order. process() loads every gene table and the gene-pair list
 * once, then turns the region string into a query region on the first genome. For each next
 * genome, it collects the partners of the genes in the previous row's regions, clusters them into
 * regions and adds one sub-panel per region, linked back to the row above. It then centres the
 * rows and appends a legend. hightlightGene() reads the panels that process() left in
 * allSubPanels, so it must be called after process().
 */
package brasalor.bioDoer.JIGplotToolkit.Synteny.BloomSynteny;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import jigplot.OtherTools.JIGUtils;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader;

public class FindPathBySynteny {

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public File[] getInGffFileArr() {
        return inGffFileArr;
    }

    public void setInGffFileArr(File[] inGffFileArr) {
        this.inGffFileArr = inGffFileArr;
    }

    public String[] getInGenomeLabel() {
        return inGenomeLabel;
    }

    public void setInGenomeLabel(String[] inGenomeLabel) {
        this.inGenomeLabel = inGenomeLabel;
    }

    public File getInGenePairedFile() {
        return inGenePairedFile;
    }

    public void setInGenePairedFile(File inGenePairedFile) {
        this.inGenePairedFile = inGenePairedFile;
    }

    public int getMaxRankDist() {
        return maxRankDist;
    }

    public void setMaxRankDist(int maxRankDist) {
        this.maxRankDist = maxRankDist;
    }

    public int getFlankEdgeGeneNum() {
        return flankEdgeGeneNum;
    }

    public void setFlankEdgeGeneNum(int flankEdgeGeneNum) {
        this.flankEdgeGeneNum = flankEdgeGeneNum;
    }

    /**
     * Parsed by process() as "Chr#Start#End", "StartGene#EndGene" or a single gene name; the gene
     * forms are looked up only in the first GFF file.
     */
    private String region;
    private File[] inGffFileArr;
    private String[] inGenomeLabel;
    private File inGenePairedFile;

    /**
     * Per input file, chromosome name to its genes; each list is sorted and ranked by init(),
     * which getGeneArr() and the rank-distance grouping rely on.
     */
    private final HashMap<File, HashMap<String, ArrayList<GeneInfo>>> file2chr2geneInfo = new HashMap<>();
    /**
     * One panel builder per input file, each holding the same chromosome map as file2chr2geneInfo
     * for that file.
     */
    private final HashMap<File, GeneArrPanel> file2GeneArrPanel = new HashMap<>();
    /**
     * Symmetric pair index: a line "A<TAB>B" adds B to A's list and A to B's list, so a partner
     * can be looked up from either side. A repeated line adds the partner again.
     */
    private final HashMap<String, ArrayList<String>> genePairedMap = new HashMap<>();
    /**
     * Every panel produced by the last process() call, in return order; hightlightGene() walks
     * this list.
     */
    private ArrayList<JIGSubPanel> allSubPanels = new ArrayList<>();
    /**
     * Panels per genome row, in insertion order, used only for horizontal centring; the legend is
     * kept out of it so it is not moved.
     */
    private LinkedHashMap<File, ArrayList<JIGSubPanel>> row2SubPanel = new LinkedHashMap<>();

    /**
     * Set once init() has loaded the files; later process() calls reuse the loaded maps, so
     * changing the file setters afterwards does not reload them.
     */
    boolean init = false;
    //settings
    private boolean showAllGeneLabels = false;
    /**
     * Width of each subject sub-panel in layout units; the same value is used when centring rows.
     */
    private int subpanelWidth = 600;
    /**
     * Rotation applied to gene text labels created by hightlightGene().
     */
    private float textLabelAngle = -10;
    /**
     * Vertical step between successive genome rows.
     */
    private int incrementY = 150;
    /**
     * Two matched genes on one chromosome join the same cluster when their ranks differ by at most
     * this many.
     */
    private int maxRankDist = 20;
    /**
     * Number of genes taken on each side of a single query gene.
     */
    private int flankEdgeGeneNum = 10;

    /**
     * Reads the pair file, then each gene table. Each table line is split on tabs as chromosome,
     * gene name, start, end and an optional strand. Genes are grouped per chromosome, sorted with
     * GeneInfo's own ordering and given 0-based ranks.
     */
    private void init() throws IOException {
        //initializing paired gene information
        BioFileReader bio = new BioFileReader(this.inGenePairedFile);
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            // Only the first two tab-separated columns are used; extra columns are ignored.
            String[] info = inLine.split("\t");
            if (genePairedMap.containsKey(info[0])) {
                genePairedMap.get(info[0]).add(info[1]);
            } else {
                ArrayList<String> geneArr = new ArrayList<>();
                geneArr.add(info[1]);
                genePairedMap.put(info[0], geneArr);
            }
            if (genePairedMap.containsKey(info[1])) {
                genePairedMap.get(info[1]).add(info[0]);
            } else {
                ArrayList<String> geneArr = new ArrayList<>();
                geneArr.add(info[0]);
                genePairedMap.put(info[1], geneArr);
            }
        }
        bio.close();
        //initializing gff database
        for (File curGff : this.inGffFileArr) {
            HashMap<String, ArrayList<GeneInfo>> chr2geneInfo = new HashMap<>();
            GeneArrPanel geneArrGenerator = new GeneArrPanel();
            // Reuses the reader variable for each gene table after the pair file has been closed.
            bio = new BioFileReader(curGff);
            String inLine1;
            while ((inLine1 = bio.readLine()) != null) {
                String[] info = inLine1.split("\t");
                String chr = info[0];
                GeneInfo curGene = new GeneInfo();
                curGene.geneName = info[1];
                curGene.chrName = chr;
                curGene.startPos = Integer.parseInt(info[2]);
                curGene.endPos = Integer.parseInt(info[3]);
                // Only "+" marks the plus strand; any other fifth column means minus, and a
                // missing fifth column defaults to plus.
                if (info.length > 4) {
                    curGene.positiveStrand = info[4].equals("+");
                } else {
                    curGene.positiveStrand = true;
                }

                if (chr2geneInfo.containsKey(chr)) {
                    chr2geneInfo.get(chr).add(curGene);
                } else {
                    ArrayList<GeneInfo> geneArr = new ArrayList<>();
                    geneArr.add(curGene);
                    chr2geneInfo.put(chr, geneArr);
                }
            }
            bio.close();
            // Ranks are positions after sorting, counted per chromosome, so rank distance means
            // how many genes apart two genes are rather than base pairs.
            for (ArrayList<GeneInfo> curGeneInfoArr : chr2geneInfo.values()) {
                Collections.sort(curGeneInfoArr);
                int curRank = 0;
                for (GeneInfo curGene : curGeneInfoArr) {
                    curGene.rank = curRank++;
                }
            }
            // The panel builder and the lookup map share the same list objects, so ranks set above
            // are visible to both.
            geneArrGenerator.setChr2geneInfo(chr2geneInfo);
            file2chr2geneInfo.put(curGff, chr2geneInfo);
            file2GeneArrPanel.put(curGff, geneArrGenerator);
        }
        init = true;
    }

    /**
     * Returns the genes of one chromosome that overlap [start, end], inclusive at both ends. Genes
     * that end before start are skipped. The loop stops at the first gene that starts after end,
     * which yields every overlapping gene only if the list (sorted in init()) has ascending start
     * positions.
     */
    private ArrayList<GeneInfo> getGeneArr(HashMap<String, ArrayList<GeneInfo>> chr2GeneInfo, String chr, int start, int end) {
        ArrayList<GeneInfo> geneArr = new ArrayList<>();
        for (GeneInfo curGene : chr2GeneInfo.get(chr)) {
            if (curGene.endPos < start) {
                continue;
            }
            if (curGene.startPos > end) {
                break;
            }
            geneArr.add(curGene);
        }
        return geneArr;
    }

    /**
     * Resolves the query region, builds the first row from the first genome, then adds one row per
     * later genome by following gene pairs. It lays out and centres the rows, appends a legend,
     * and returns every panel: the query panel first, then the subject rows in order, then the
     * legend.
     */
    public JIGSubPanel[] process() throws IOException, Exception {
        if (!init) {
            this.init();
        }
        // region is "Chr#Start#End", "StartGene#EndGene" or a single gene id
        String[] regionInfo = this.region.split("#");
        MergedRegion queryRegion = new MergedRegion();
        // Three fields are taken as chromosome, start and end, with no lookup.
        if (regionInfo.length == 3) {
            String chr = regionInfo[0];
            int startPos = Integer.parseInt(regionInfo[1]);
            int endPos = Integer.parseInt(regionInfo[2]);
            queryRegion.chr = chr;
            queryRegion.start = startPos;
            queryRegion.end = endPos;
        } else if (regionInfo.length == 2) {
            String startGene = regionInfo[0];
            String endGene = regionInfo[1];
            // Start/end sentinels let the first match always replace them.
            HashMap<String, ArrayList<GeneInfo>> chr2GeneInfo = file2chr2geneInfo.get(inGffFileArr[0]);
            String chrStart = null;
            String chrEnd = null;
            int startPos = Integer.MAX_VALUE;
            int endPos = Integer.MIN_VALUE;
            for (String curChr : chr2GeneInfo.keySet()) {
                for (GeneInfo curGene : chr2GeneInfo.get(curChr)) {
                    if (curGene.geneName.equals(startGene)) {
                        chrStart = curChr;
                        if (startPos > curGene.startPos) {
                            startPos = curGene.startPos;
                        }
                        if (endPos < curGene.endPos) {
                            endPos = curGene.endPos;
                        }
                    }
                    if (curGene.geneName.equals(endGene)) {
                        chrEnd = curChr;
                        if (startPos > curGene.startPos) {
                            startPos = curGene.startPos;
                        }
                        if (endPos < curGene.endPos) {
                            endPos = curGene.endPos;
                        }
                    }
                }
            }
            // A missing start gene, or an end gene that is missing or on another chromosome
            // (chrEnd null or different), both stop processing with an IOException.
            if (chrStart == null) {
                throw new IOException("FromGene is not found in the first GFF file.");
            }
            if (!chrStart.equals(chrEnd)) {
                throw new IOException("FromGene is not located in the same chr as EndGene.");
            }
            queryRegion.chr = chrStart;
            queryRegion.start = startPos;
            queryRegion.end = endPos;
        } else {
            // Any other field count is treated as one gene name (the first field); the first match
            // found widens into a window of flanking genes.
            String targetGene = regionInfo[0];
            HashMap<String, ArrayList<GeneInfo>> chr2GeneInfo = file2chr2geneInfo.get(inGffFileArr[0]);
            chrLoop:
            for (String curChr : chr2GeneInfo.keySet()) {
                for (GeneInfo curGene : chr2GeneInfo.get(curChr)) {
                    if (curGene.geneName.equals(targetGene)) {
                        // Index within the sorted chromosome list, which equals the gene's rank.
                        int curIndex = chr2GeneInfo.get(curChr).indexOf(curGene);
                        // Clamped window, e.g. index 5 with 10 flanking genes gives indices 0..15,
                        // and 15 is cut to size-1 on a chromosome with fewer than 16 genes.
                        int startIndex = curIndex - flankEdgeGeneNum;
                        int endIndex = curIndex + flankEdgeGeneNum;
                        if (startIndex < 0) {
                            startIndex = 0;
                        }
                        if (endIndex > chr2GeneInfo.get(curChr).size() - 1) {
                            endIndex = chr2GeneInfo.get(curChr).size() - 1;
                        }
                        queryRegion.chr = curChr;
                        queryRegion.start = chr2GeneInfo.get(curChr).get(startIndex).startPos;
                        // The window ends at the start coordinate of its last gene.
                        queryRegion.end = chr2GeneInfo.get(curChr).get(endIndex).startPos;
                        break chrLoop;
                    }
                }
            }
        }
        int fileIndex = 0;
        // The query row uses panel coordinates as returned by getRegionPanel; only subject panels
        // are positioned below.
        JIGSubPanel curSubPanel = file2GeneArrPanel.get(inGffFileArr[fileIndex]).getRegionPanel(queryRegion.chr, queryRegion.start, queryRegion.end);
        // Clearing here lets process() be called again without panels from an earlier call
        // building up.
        allSubPanels.clear();
        row2SubPanel.clear();
        allSubPanels.add(curSubPanel);

        ArrayList<JIGSubPanel> subPanelArr = new ArrayList<>();
        subPanelArr.add(curSubPanel);
        row2SubPanel.put(inGffFileArr[fileIndex], subPanelArr);

        // Regions of the row above; each loop pass replaces them with the regions it found in the
        // next genome.
        ArrayList<MergedRegion> preMergedRegions = new ArrayList<>();
        preMergedRegions.add(queryRegion);
        // Links each region object to its panel, so the next pass can find the panels of the row
        // above.
        HashMap<MergedRegion, JIGSubPanel> mergedRegion2Panel = new HashMap<>();
        mergedRegion2Panel.put(queryRegion, curSubPanel);

        // Subject rows start one incrementY below the query row: 150 with the default settings.
        int startY = 0;
        int incrementX = 50;
        startY += incrementY;
        int linkRank = -1;
        // Pass curIndex looks up partners of genes in genome curIndex among the genes of genome
        // curIndex+1, so n files give up to n-1 subject rows.
        for (int curIndex = 0; curIndex < inGffFileArr.length - 1; curIndex++) {
            int startX = 0;
            // Collects matches from all regions of the row above into one list before clustering,
            // so separate regions can merge into one cluster.
            ArrayList<GeneInfo> subjectGeneInfo = new ArrayList<>();
            for (MergedRegion curQueryRegion : preMergedRegions) {
                HashMap<String, ArrayList<GeneInfo>> chr2GeneInfo = file2chr2geneInfo.get(inGffFileArr[curIndex]);
                // Regions on a chromosome absent from this genome's table are skipped, which also
                // keeps getGeneArr() from reading a missing list.
                if (!chr2GeneInfo.containsKey(curQueryRegion.chr)) {
                    continue;
                }
                ArrayList<GeneInfo> geneArr = this.getGeneArr(chr2GeneInfo, curQueryRegion.chr, curQueryRegion.start, curQueryRegion.end);
                // A set, so a partner named by several query genes is searched for only once per
                // region.
                HashSet<String> matchGeneArr = new HashSet<String>();
                for (GeneInfo queryGeneInfo : geneArr) {
                    String fromGeneName = queryGeneInfo.geneName;
                    if (genePairedMap.containsKey(fromGeneName)) {
                        ArrayList<String> mappedGeneArr = genePairedMap.get(fromGeneName);
                        matchGeneArr.addAll(mappedGeneArr);
                    }
                }
                // Every chromosome of the next genome is scanned, since partners may lie on any
                // chromosome.
                HashMap<String, ArrayList<GeneInfo>> targetChr2GeneInfo = file2chr2geneInfo.get(inGffFileArr[curIndex + 1]);
                for (ArrayList<GeneInfo> targetGeneArr : targetChr2GeneInfo.values()) {
                    for (GeneInfo targetGeneInfo : targetGeneArr) {
                        if (matchGeneArr.contains(targetGeneInfo.geneName)) {
                            subjectGeneInfo.add(targetGeneInfo);
                        }
                    }
                }
            }
            // With no match, no row is added and preMergedRegions is kept as it was for the next
            // pass.
            if (!subjectGeneInfo.isEmpty()) {
                // group matched genes lying close together on the same chromosome
                Collections.sort(subjectGeneInfo);
                // Sorted matches are clustered greedily: each gene joins the newest cluster if it
                // is on the same chromosome as that cluster's last gene and within maxRankDist
                // ranks of it, otherwise it starts a new cluster.
                ArrayList<ArrayList<GeneInfo>> groupGeneInfo = new ArrayList<>();
                ArrayList<GeneInfo> curGroup = new ArrayList<>();
                curGroup.add(subjectGeneInfo.get(0));
                groupGeneInfo.add(curGroup);
                for (int curI = 1; curI < subjectGeneInfo.size(); curI++) {
                    GeneInfo iterGeneInfo = subjectGeneInfo.get(curI);
                    ArrayList<GeneInfo> lastGroup = groupGeneInfo.get(groupGeneInfo.size() - 1);
                    GeneInfo lastGroupedGene = lastGroup.get(lastGroup.size() - 1);
                    boolean grouped = false;
                    if (lastGroupedGene.chrName.equals(iterGeneInfo.chrName)) {
                        // Example with maxRankDist 20: ranks 3, 10 and 35 give {3, 10} (gap 7) and
                        // then a new cluster for 35 (gap 25).
                        if (Math.abs(lastGroupedGene.rank - iterGeneInfo.rank) <= this.maxRankDist) {
                            lastGroup.add(iterGeneInfo);
                            grouped = true;
                        }
                    }
                    if (!grouped) {
                        ArrayList<GeneInfo> newGroup = new ArrayList<>();
                        newGroup.add(iterGeneInfo);
                        groupGeneInfo.add(newGroup);
                    }
                }
                ArrayList<ArrayList<GeneInfo>> groupToRm = new ArrayList<>();
                for (ArrayList<GeneInfo> iterGroup : groupGeneInfo) {
                    // Clusters of fewer than five matched genes are dropped as too small to form a
                    // block.
                    if (iterGroup.size() < 5) {
                        groupToRm.add(iterGroup);
                    }
                }
                groupGeneInfo.removeAll(groupToRm);
                // Each kept cluster becomes a region from its first gene's start to its last
                // gene's end.
                ArrayList<MergedRegion> mergedRegions = new ArrayList<>();
                for (ArrayList<GeneInfo> iterGroup : groupGeneInfo) {
                    MergedRegion curRegion = new MergedRegion();
                    curRegion.chr = iterGroup.get(0).chrName;
                    curRegion.start = iterGroup.get(0).startPos;
                    curRegion.end = iterGroup.get(iterGroup.size() - 1).endPos;
                    mergedRegions.add(curRegion);
                }
                for (MergedRegion curMergedRegion : mergedRegions) {
                    JIGSubPanel newPanel = file2GeneArrPanel.get(inGffFileArr[curIndex + 1]).getRegionPanel(curMergedRegion.chr, curMergedRegion.start, curMergedRegion.end);
                    // Panels in a row are placed left to right, 50 high, with a gap of incrementX;
                    // e.g. the second panel starts at x = 650 with default settings.
                    newPanel.setPoints(new Point2D[]{new Point2D.Double(startX, startY), new Point2D.Double(startX + this.subpanelWidth, startY + 50)});
                    startX += this.subpanelWidth + incrementX;

                    allSubPanels.add(newPanel);
                    mergedRegion2Panel.put(curMergedRegion, newPanel);
                    if (row2SubPanel.containsKey(inGffFileArr[curIndex + 1])) {
                        row2SubPanel.get(inGffFileArr[curIndex + 1]).add(newPanel);
                    } else {
                        ArrayList<JIGSubPanel> subPanelArr1 = new ArrayList<>();
                        subPanelArr1.add(newPanel);
                        row2SubPanel.put(inGffFileArr[curIndex + 1], subPanelArr1);
                    }
                }
                // Maps gene names to elements of the row above. If a name appears in several
                // panels there, the panel seen last wins.
                HashMap<String, JIGElement> geneName2Ele = new HashMap<>();
                for (MergedRegion preRegions : preMergedRegions) {
                    JIGSubPanel prePanel = mergedRegion2Panel.get(preRegions);
                    for (JIGElement curEle : prePanel.getElementList()) {
                        if (curEle.getText() != null) {
                            geneName2Ele.put(curEle.getText(), curEle);
                        }
                    }
                }
                // The loop variables hold the new row's regions and panels; links are added to
                // each new panel, pointing up to elements of the row above.
                for (MergedRegion preRegions : mergedRegions) {
                    JIGSubPanel prePanel = mergedRegion2Panel.get(preRegions);
                    // Keeps element order so links are added in the panel's element order.
                    LinkedHashMap<JIGElement, ArrayList<JIGElement>> matchEles = new LinkedHashMap<>();
                    for (JIGElement curEle : prePanel.getElementList()) {
                        if (curEle.getText() == null) {
                            continue;
                        }
                        if (genePairedMap.containsKey(curEle.getText())) {
                            ArrayList<String> matchIds = genePairedMap.get(curEle.getText());
                            for (String curMatch : matchIds) {
                                if (geneName2Ele.containsKey(curMatch)) {
                                    JIGElement hitEle = geneName2Ele.get(curMatch);
                                    if (matchEles.containsKey(curEle)) {
                                        matchEles.get(curEle).add(hitEle);
                                    } else {
                                        ArrayList<JIGElement> hitEleArr = new ArrayList<>();
                                        hitEleArr.add(hitEle);
                                        matchEles.put(curEle, hitEleArr);
                                    }
                                }
                            }
                        }
                    }
                    // One style element is shared by every link of this panel: semi-transparent
                    // grey curved regions.
                    JIGElement linkStyle = new JIGElement();
                    linkStyle.setElementType(JIGConstants.ElementType.BrezierRegion);
                    linkStyle.setFillColor(new Color(200, 200, 200));
                    linkStyle.setFillAlpha(0.6f);
                    for (JIGElement curEle : matchEles.keySet()) {
                        for (JIGElement hitEle : matchEles.get(curEle)) {
                            JIGElement curLink = prePanel.addLink(curEle, hitEle, linkStyle);
                            // Link text "A#B" lets hightlightGene() colour a link when either gene
                            // name occurs in it.
                            curLink.setText(curEle.getText() + "#" + hitEle.getText());
                        }
                    }
                }
                // Only rows that produced panels move startY down, so rows stay evenly spaced.
                startY += incrementY;

                // The next genome is searched only from the regions kept in this row.
                preMergedRegions = mergedRegions;
            }

        }
        // Finds the widest row to centre the others against.
        int maxPanelCount = 0;
        for (ArrayList<JIGSubPanel> curArr : this.row2SubPanel.values()) {
            if (maxPanelCount < curArr.size()) {
                maxPanelCount = curArr.size();
            }
        }
        // center each row horizontally against the widest row
        int centerX = (((this.subpanelWidth + incrementX) * maxPanelCount) - incrementX) / 2;
        // Example with width 600 and gap 50: a 3-panel row has centre (650*3-50)/2 = 950 and a
        // 1-panel row has centre 300, so the single panel shifts by 650 to span 650–1250.
        for (ArrayList<JIGSubPanel> curArr : this.row2SubPanel.values()) {
            int curMidX = (((this.subpanelWidth + incrementX) * curArr.size()) - incrementX) / 2;
            int stepX = centerX - curMidX;
            for (JIGSubPanel iterSubPanel : curArr) {
                // Every row panel is also moved down by 65; points are changed in place, so the
                // panel's own point array is updated.
                iterSubPanel.getPoints()[0].setLocation(iterSubPanel.getPoints()[0].getX() + stepX, iterSubPanel.getPoints()[0].getY() + 65);
                iterSubPanel.getPoints()[1].setLocation(iterSubPanel.getPoints()[1].getX() + stepX, iterSubPanel.getPoints()[1].getY() + 65);
            }
        }
        // A fixed 600 by 100 legend panel at the origin; it is not in row2SubPanel, so centring
        // leaves it in place.
        JIGSubPanel legendPanel = new JIGSubPanel();
        legendPanel.setPoints(new Point2D[]{
            new Point2D.Double(0, 0), new Point2D.Double(600, 100)
        });

        // Colour swatch and caption use the same fill colours GeneArrPanel gives to plus-strand
        // and minus-strand genes.
        JIGElement forwardRectEle = new JIGElement();
        forwardRectEle.setElementType(JIGConstants.ElementType.Rectangle);
        forwardRectEle.setPoints(new Point2D[]{
            new Point2D.Double(20, 10), new Point2D.Double(60, 30)
        });
        forwardRectEle.setFillColor(GeneArrPanel.positiveColor);
        legendPanel.addElement(forwardRectEle);

        JIGElement forwardRectLabel = new JIGElement();
        forwardRectLabel.setElementType(JIGConstants.ElementType.Text);
        forwardRectLabel.setDrawColor(Color.BLACK);
        forwardRectLabel.setText("Genes on Plus Strand");
        forwardRectLabel.setPoints(new Point2D[]{
            new Point2D.Double(20, 35)
        });
        forwardRectLabel.setRelativePosArr(new Float[]{0f, 1f});
        legendPanel.addElement(forwardRectLabel);

        // The variables are reused for the minus-strand swatch and caption.
        forwardRectEle = new JIGElement();
        forwardRectEle.setElementType(JIGConstants.ElementType.Rectangle);
        forwardRectEle.setPoints(new Point2D[]{
            new Point2D.Double(200, 10), new Point2D.Double(240, 30)
        });
        forwardRectEle.setFillColor(GeneArrPanel.negativeColor);
        legendPanel.addElement(forwardRectEle);

        forwardRectLabel = new JIGElement();
        forwardRectLabel.setElementType(JIGConstants.ElementType.Text);
        forwardRectLabel.setDrawColor(Color.BLACK);
        forwardRectLabel.setText("Genes on Minus Strand");
        forwardRectLabel.setPoints(new Point2D[]{
            new Point2D.Double(200, 35)
        });
        forwardRectLabel.setRelativePosArr(new Float[]{0f, 1f});
        legendPanel.addElement(forwardRectLabel);
        // The legend is always the last element of the returned array.
        allSubPanels.add(legendPanel);

        JIGSubPanel[] subPanelArr1 = new JIGSubPanel[allSubPanels.size()];
        allSubPanels.toArray(subPanelArr1);
        return subPanelArr1;
    }

    /**
     * Marks the named gene and every gene reachable from it through repeated pairings, as long as
     * each step goes through a drawn gene. Matched gene boxes get a red 2-point outline and a text
     * label; matched links are filled orange. Works only on panels from the last process() call.
     */
    public void hightlightGene(String hightlightGene) {
        HashSet<String> allEleTexts = new HashSet<String>();
        ArrayList<JIGElement> allEleToIter = new ArrayList<>();
        // Only rectangles (genes) and curved regions (links) that carry text take part.
        for (JIGSubPanel iterSubPanel : this.allSubPanels) {
            for (JIGElement curEle : iterSubPanel.getElementList()) {
                if ((curEle.getElementType() == JIGConstants.ElementType.Rectangle || curEle.getElementType() == JIGConstants.ElementType.BrezierRegion) && curEle.getText() != null) {
                    allEleToIter.add(curEle);
                    allEleTexts.add(curEle.getText());
                }
            }
        }
        // toHighlight holds names still to expand and alreadyHight those already expanded; the
        // loop is a breadth-first search over genePairedMap.
        HashSet<String> toHighlight = new HashSet<String>();
        HashSet<String> alreadyHight = new HashSet<>();
        toHighlight.add(hightlightGene);
        // Each pass expands every queued name that appears on a drawn element. Names already
        // expanded or not drawn anywhere are then removed, so the queue empties once no new drawn
        // partner turns up. A start gene that is not drawn ends the loop after one pass with
        // nothing highlighted.
        while (toHighlight.size() > 0) {
            for (JIGElement curEle : allEleToIter) {
                String curText = curEle.getText();
                if (toHighlight.contains(curText)) {
                    alreadyHight.add(curText);
                    ArrayList<String> matchIds = this.genePairedMap.get(curEle.getText());
                    if (matchIds != null) {
                        toHighlight.addAll(matchIds);
                    }
                }
            }
            toHighlight.removeAll(alreadyHight);
            ArrayList<String> rmNodes = new ArrayList<String>();
            for (String curIterText : toHighlight) {
                if (!allEleTexts.contains(curIterText)) {
                    rmNodes.add(curIterText);
                }
            }
            toHighlight.removeAll(rmNodes);
            // Prints the highlighted set so far after every pass, so names can appear more than
            // once in the output.
            for (String curHighlightGene : alreadyHight) {
                System.out.println(curHighlightGene);
            }
        }
        // Labels are gathered per panel and added only after the element loop, so the element list
        // is not changed while it is being iterated.
        for (JIGSubPanel iterSubPanel : this.allSubPanels) {
            ArrayList<JIGElement> textLabelEles = new ArrayList<>();
            for (JIGElement curEle : iterSubPanel.getElementList()) {
                if ((curEle.getElementType() == JIGConstants.ElementType.Rectangle || curEle.getElementType() == JIGConstants.ElementType.BrezierRegion) && curEle.getText() != null) {
                    for (String curAlreadyHightText : alreadyHight) {
                        // With showAllGeneLabels on, every gene box gets a label clone, added once
                        // for each highlighted name.
                        if (this.showAllGeneLabels) {
                            if (curEle.getElementType() != JIGConstants.ElementType.BrezierRegion) {
                                try {
                                    JIGElement textLabelEle = curEle.deepClone();
                                    textLabelEle.setAttachingEle(curEle);
                                    textLabelEle.setElementType(JIGConstants.ElementType.Text);
                                    textLabelEles.add(textLabelEle);
                                } catch (CloneNotSupportedException ex) {
                                    Logger.getLogger(FindPathBySynteny.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }
                        // Substring test: a link text "A#B" matches highlighted gene A or B, and a
                        // gene box matches when its name contains a highlighted name.
                        if (curEle.getText().contains(curAlreadyHightText)) {
                            if (curEle.getElementType() == JIGConstants.ElementType.BrezierRegion) {
                                curEle.setFillColor(Color.ORANGE);
                            } else {
                                curEle.setDrawColor(Color.RED);
                                curEle.setDrawStroke(2f);
                                // When labels are not shown for every gene, only matched gene
                                // boxes get a label.
                                if (!this.showAllGeneLabels) {
                                    try {
                                        JIGElement textLabelEle = curEle.deepClone();
                                        textLabelEle.setAttachingEle(curEle);
                                        textLabelEle.setElementType(JIGConstants.ElementType.Text);
                                        textLabelEles.add(textLabelEle);
                                    } catch (CloneNotSupportedException ex) {
                                        Logger.getLogger(FindPathBySynteny.class.getName()).log(Level.SEVERE, null, ex);
                                    }
                                }
                            }

                        }
                    }
                }
            }
            // Labels are deep clones tied to their box and turned into text: no fill, black,
            // anchored at the lower left and rotated by textLabelAngle.
            for (JIGElement curEle : textLabelEles) {
                curEle.setFillColor(null);
                curEle.setDrawColor(Color.BLACK);
                curEle.setRotateAnchorMode(JIGConstants.Anchor.DownLeft);
                curEle.setAngle(this.textLabelAngle);
                iterSubPanel.addElement(curEle, false);
            }
        }
    }

    /**
     * Demo entry point: traces a single gene's window, with 10 flanking genes, through four gene
     * tables and shows the panels in a window with tooltips enabled.
     */
    public static void main(String[] args) throws IOException, Exception {
        File[] inGff = new File[]{
            new File("J:\\U盘\\Archive\\其他内容\\Day_6_PM_Day_7_AM\\PM\\5.Graphics\\17.Find Gene Block Evolutionary Path by Gene Pairs\\1.Litchi_chinensis.gff"),
            new File("J:\\U盘\\Archive\\其他内容\\Day_6_PM_Day_7_AM\\PM\\5.Graphics\\17.Find Gene Block Evolutionary Path by Gene Pairs\\2.Citrus_sinensis.gff"),
            new File("J:\\U盘\\Archive\\其他内容\\Day_6_PM_Day_7_AM\\PM\\5.Graphics\\17.Find Gene Block Evolutionary Path by Gene Pairs\\3.Vitis_vinifera.gff"),
            new File("J:\\U盘\\Archive\\其他内容\\Day_6_PM_Day_7_AM\\PM\\5.Graphics\\17.Find Gene Block Evolutionary Path by Gene Pairs\\4.Nelumbo_nucifera.gff"),};
        File inGenePairedFile = new File("J:\\U盘\\Archive\\其他内容\\Day_6_PM_Day_7_AM\\PM\\5.Graphics\\17.Find Gene Block Evolutionary Path by Gene Pairs\\all.genepairs");
        String region = "Litchi_chinensis-LITCHI001693.m1";
        FindPathBySynteny fpbs = new FindPathBySynteny();
        fpbs.setInGffFileArr(inGff);
        fpbs.setInGenePairedFile(inGenePairedFile);
        fpbs.setRegion(region);
        fpbs.setFlankEdgeGeneNum(10);
        JIGSubPanel[] jbp = fpbs.process();
        JIGUtils.quickShow(jbp).setShowToolTips(true);
    }

    /**
     * Command-line entry point: reads file paths, region and options, runs process(), optionally
     * highlights a gene, and saves the image.
     */
    public static void main1(String[] args) throws IOException, Exception {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inGffArr", "Set input gff files, seperated by comma");
        ap.addArgs("--inGenePairs", "Set input gene pair file");
        ap.addArgs("--inRegion", "Defined a start gene with \"GeneID\" or Defined a start region,\"ChrID#StartPos#EndPos\" or \"StartGeneID#EndGeneID\"");
        ap.addArgs("--highlightGene", "Set a gene id to highlight", "");
        ap.addArgs("--flankGeneNum", "Set number of flanking gene around the given gene", "10");
        ap.addArgs("--outGraph", "Set output image file path");
        if (ap.parseArgs(args)) {
            // The GFF list is comma-separated, and whitespace around each comma is dropped.
            String[] filePaths = ap.getValue("--inGffArr").split("\\s*\\,\\s*");
            File[] gffFiles = new File[filePaths.length];
            for (int curI = 0; curI < gffFiles.length; curI++) {
                gffFiles[curI] = new File(filePaths[curI]);
            }
            File inGenePairedFile = new File(ap.getValue("--inGenePairs"));
            String region = ap.getValue("--inRegion");
            File outImageFile = new File(ap.getValue("--outGraph"));
            String highlightGene = ap.getValue("--highlightGene");
            int flankGeneNum = Integer.parseInt(ap.getValue("--flankGeneNum"));
            
            FindPathBySynteny fpbs = new FindPathBySynteny();
            fpbs.setInGffFileArr(gffFiles);
            fpbs.setInGenePairedFile(inGenePairedFile);
            fpbs.setRegion(region);
            fpbs.setFlankEdgeGeneNum(flankGeneNum);
            JIGSubPanel[] jbp = fpbs.process();
            // An empty --highlightGene (its default) skips highlighting; it runs before saving so
            // the saved image shows it.
            if (!highlightGene.isEmpty()) {
                fpbs.hightlightGene(highlightGene);
            }
            JIGUtils.quickSave(outImageFile, jbp);
        } else {
            // If parsing fails, nothing is computed; the parser's error and usage text go to
            // standard error.
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
