/*
 * Finds the node on a phylogenetic tree that groups one or more target leaves with nearby leaves
 * outside a background id set, then reports or plots that group. The setters load the Newick text
 * and the background ids, and process needs both before it runs. process builds the tree with the
 * shared PhyloTreeMan and passes it through madPoints. It then hands the result to findNode for
 * one target or to findClade for several. Both searches climb parent links from a target leaf, may
 * splice a new "Node_Forker" node into the tree, and can climb further through extendingClade. The
 * hit node's non-background leaves are printed, kept in tmpHitArr and drawn by plotTree to a file
 * or in a window.
 */
package brasalor.bioDoer.JIGplotToolkit.newickParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jigplot.OtherTools.JIGUtils;
import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import jigplot.engine.JIGSubPanel;

import sybeLia.ArgsParser;
import sybeLia.FileReader.BioFileReader;

/**
 * 
 * Find the best forker of given accession on a phylogenetic tree.
 * 
 */
public class FindBestForkerRootTree {

    //~ Instance fields --------------------------------------------------------

    /**
     * Direct print out graph file.
     */
    private File directOutGraphFile;

    /**
     * newick formatted String.
     */
    private String nwkString;

    /**
     * background set here belongs to a forked branched all the time.
     */
    private HashSet<String> backgroundSets;

    /**
     * @return the nwkString
     */
    public String getNwkString() {
        return nwkString;
    }

    /**
     * @param nwkString the nwkString to set
     */
    public void setNwkString(String nwkString) {
        this.nwkString = nwkString;
    }

    /**
     * Set input newick tree file.
     *
     * @param nwkString
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void setNwkString(File nwkString) throws FileNotFoundException, IOException {
        // The file's lines are joined with no separator, so a Newick tree split across several
        // lines becomes one string with its line breaks dropped.
        BioFileReader bio = new BioFileReader(nwkString);
        StringBuilder sb = new StringBuilder();
        String inLine;
        while ((inLine = bio.readLine()) != null) {
            sb.append(inLine);
        }
        this.nwkString = sb.toString();
    }

    /**
     * @return the backgroundSets
     */
    public HashSet<String> getBackgroundSets() {
        return backgroundSets;
    }

    /**
     * @param backgroundSets the backgroundSets to set
     */
    public void setBackgroundSets(HashSet<String> backgroundSets) {
        this.backgroundSets = backgroundSets;
    }

    /**
     * Set input backgroud
     *
     * @param backgroundSets
     * @throws IOException
     */
    public void setBackgroundSets(File backgroundSets) throws IOException {
        BioFileReader bio = new BioFileReader(backgroundSets);
        HashSet<String> inIDs = new HashSet<String>();
        String curLine;
        while ((curLine = bio.readLine()) != null) {
            // Only the first run of non-space characters on each line is kept, so "geneA  some
            // description" adds "geneA". A line that is empty or starts with whitespace does not
            // match the pattern and is added whole.
            inIDs.add(curLine.replaceAll("^(\\S+).*$", "$1"));
        }
        bio.close();
        this.backgroundSets = inIDs;
    }

    /**
     * @return the showTree
     */
    public boolean isShowTree() {
        return showTree;
    }

    /**
     * @param showTree the showTree to set
     */
    public void setShowTree(boolean showTree) {
        this.showTree = showTree;
    }

    /**
     * @return the extendClade
     */
    public boolean isExtendClade() {
        return extendClade;
    }

    /**
     * @param extendClade the extendClade to set
     */
    public void setExtendClade(boolean extendClade) {
        this.extendClade = extendClade;
    }

    /**
     * @return the directOutGraphFile
     */
    public File getDirectOutGraphFile() {
        return directOutGraphFile;
    }

    /**
     * @param directOutGraphFile the directOutGraphFile to set
     */
    public void setDirectOutGraphFile(File directOutGraphFile) {
        this.directOutGraphFile = directOutGraphFile;
    }

    /**
     * @return the tmpHitArr
     */
    public String getTmpHitArr() {
        return tmpHitArr;
    }

    /**
     * @param tmpHitArr the tmpHitArr to set
     */
    public void setTmpHitArr(String tmpHitArr) {
        this.tmpHitArr = tmpHitArr;
    }

    /**
     * PhyloTreeMan
     */
    private PhyloTreeMan ptn = new PhyloTreeMan();

    /**
     * true for show Tree GUI
     */
    private boolean showTree = true;

    /**
     * whether extend clade as much as possible
     */
    private boolean extendClade = true;

    /**
     * tmp info
     */
    private String tmpHitArr = "";

    //~ Methods ----------------------------------------------------------------

    /**
     * process.
     *
     * @param  targetID
     * @return annotation of the hit node
     * @throws IOException
     * @throws Exception
     */
    public String process(String... targetID) throws IOException, Exception {

        // ptn also lists leaves and lays out the plot later, while madPoints is called on a
        // separate PhyloTreeMan instance; both searches below work on the tree madPoints returns.
        PhyloTreeNode rootNode = ptn.build(this.nwkString);

        PhyloTreeMan ptm = new PhyloTreeMan();
        PhyloTreeNode reRootNode = ptm.madPoints(rootNode);

        ArrayList<String> nodeList = new ArrayList<String>();
        PhyloTreeNode hitNode;
        // One id takes the single-leaf search; two or more go to findClade, which counts repeated
        // ids once.
        if (targetID.length == 1) {
            hitNode = findNode(targetID[0], reRootNode);
        } else {
            hitNode = findClade(targetID, reRootNode);
        }
        System.err.println("hitNode:" + hitNode);
        // No target was found in the tree, as the search has already reported.
        if (hitNode == null) {
            return null;
        }
        // The hit node's leaves, minus background ids, form the reported forker list. The targets
        // are included in it because they lie under the hit node. backgroundSets must be set
        // before this call.
        for (PhyloTreeNode curNode : ptn.parseChildLeaves(hitNode)) {
            if (this.backgroundSets.contains(curNode.nodeName.trim())) {
            } else {
                nodeList.add(curNode.nodeName.trim());
            }
        }
        // Builds "targets ==> forkers": for example, targets A,B with non-background leaves A, B
        // and C under the hit node give "A,B ==> A,B,C".
        StringBuilder sb = new StringBuilder();
        for (String curID : targetID) {
            sb.append(curID).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(" ==> ");
        for (String curID : nodeList) {
            sb.append(curID).append(",");
        }
        // Drops the last comma; when nodeList is empty it removes the space after the arrow
        // instead.
        sb.deleteCharAt(sb.length() - 1);

        System.out.println("hitNode.nodeAnno:" + hitNode.nodeAnno);
        System.out.println("Best Forker Result:" + sb.toString());
        System.out.println(sb.toString());
        // The same line is kept for getTmpHitArr and replaces any earlier result.
        this.tmpHitArr = sb.toString();

        // Reached only when a hit exists, so a missing target never opens a window or writes a
        // graph.
        if (showTree == true) {
            plotTree(nodeList, hitNode.nodeAnno, reRootNode, targetID);
        }
        return hitNode.nodeAnno;
    }

    /**
     * Plot
     *
     * @param  nodeList
     * @param  confidentInfo
     * @param  rootNode
     * @param  targetID
     * @throws Exception
     * @throws HeadlessException
     * @throws IOException
     */
    private void plotTree(ArrayList<String> nodeList, String confidentInfo, PhyloTreeNode rootNode, String... targetID) throws Exception, HeadlessException, IOException {
        // The temporary file is passed to calcForPlotEignine with rootNode and then to showTree,
        // which draws into a sub-panel of jigPanel; rootNode here includes any Node_Forker node
        // the search spliced in.
        File treeTabFile = File.createTempFile("TBtools", "tree");

        JIGBasePanel jigPanel = new JIGBasePanel(1000, 800);
        PhyloTreeView ptv = new PhyloTreeView();
        ptv.setShowBranchLabel(true); // if true, show branch label.
        ptv.setPlotAxis(true);
        ptv.setShowNodeName(true);
        // The transform is set on the shared ptn just before calcForPlotEignine, so this layout
        // uses Origin whatever was set on it earlier.
        ptn.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Origin);
        ptn.calcForPlotEignine(rootNode, treeTabFile);

        JIGSubPanel curTreePanel = ptv.showTree(treeTabFile, jigPanel);

        List<String> inTargetIDlist = Arrays.asList(targetID);
        // targets in orange, their forkers in red
        for (JIGElement curEle : curTreePanel.getElementList()) {
            // Targets are tested first, so a target that is also in nodeList stays orange instead
            // of turning red; only text elements whose trimmed text equals an id are recoloured.
            if (curEle.getElementType() == JIGConstants.ElementType.Text) {
                if (inTargetIDlist.contains(curEle.getText().trim())) {
                    curEle.setDrawColor(Color.ORANGE);
                } else {
                    if (nodeList.contains(curEle.getText().trim())) {
                        curEle.setDrawColor(Color.RED);
                    }
                }
            }
        }

        // With an output file, the annotation and id list go to standard output and the panel is
        // saved without opening a window; otherwise the sub-panel is added to jigPanel and shown
        // in a frame.
        if (this.directOutGraphFile != null) {
            System.err.println("directOutGraphFile:" + this.directOutGraphFile.getAbsolutePath());
            StringBuilder sb = new StringBuilder();
            sb.append(confidentInfo).append("\n");
            sb.append("=================").append("\n");
            for (String curId : nodeList) {
                sb.append(curId);
                sb.append("\n");
            }
            System.out.println(sb.toString());
            JIGUtils.quickSave(this.directOutGraphFile, curTreePanel);
        } else {
            jigPanel.addSubPanel(curTreePanel);
            // visualization
            visulize(jigPanel, confidentInfo, nodeList);
        }
    }

    /**
     * visualize.
     *
     * @param jigPanel
     * @param confidentInfo
     * @param nodeList
     */
    private void visulize(JIGBasePanel jigPanel, String confidentInfo, ArrayList<String> nodeList) throws HeadlessException {
        // The frame takes the base panel's size, and DISPOSE_ON_CLOSE closes only this window
        // rather than ending the program. The right-hand text area lists the hit node's
        // annotation, a rule, then one forker id per line.
        JScrollPane jsp = new JScrollPane(jigPanel);
        JFrame curJf = new JFrame();
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        JTextArea idListArea = new JTextArea();
        idListArea.setColumns(20);
        curJf.add(new JScrollPane(idListArea), BorderLayout.EAST);
        StringBuilder sb = new StringBuilder();
        sb.append(confidentInfo).append("\n");
        sb.append("=================").append("\n");
        for (String curId : nodeList) {
            sb.append(curId);
            sb.append("\n");
        }
        idListArea.setText(sb.toString());
        curJf.pack();
        curJf.setVisible(true);
    }

    /**
     * The first target found in leaf order becomes the starting point.
     */
    private PhyloTreeNode findClade(String[] targetIDs, PhyloTreeNode reRootNode) throws IOException {
        // The linked set drops repeated ids while keeping input order; its size is the number of
        // distinct targets the forker search must cover.
        LinkedHashSet<String> targetHashIds = new LinkedHashSet<String>();
        targetHashIds.addAll(Arrays.asList(targetIDs));
        ArrayList<PhyloTreeNode> allLeaves = ptn.parseChildLeaves(reRootNode);
        PhyloTreeNode firstTargetNode = null;
        // Only the first target met in leaf order is used as the start; findCladeForker must then
        // reach the remaining targets by climbing.
        for (PhyloTreeNode curLeaf : allLeaves) {
            if (targetHashIds.contains(curLeaf.nodeName.trim())) {
                firstTargetNode = curLeaf;
                break;
            }
        }
        if (firstTargetNode == null) {
            System.err.println(" Input Newick Tree Do NOT Have Taxon: [" + targetHashIds + "]. ");
            return null;
        } else {
            PhyloTreeNode finalNode = findCladeForker(firstTargetNode, targetHashIds);
            // Extension is skipped when findCladeForker returns null, which happens when the climb
            // passes the root before its test is met.
            if (this.extendClade && finalNode != null) {
                finalNode = extendingClade(finalNode);
            }
            return finalNode;
        }
    }

    /**
     * Climbs from targetNode while every leaf its parent adds is in the background set, and
     * returns the highest such node. For example, if targetNode covers A and B and its parent adds
     * only background leaf C, the search repeats from the parent; if the parent also adds
     * non-background leaf D, targetNode is returned. It stops at the root or at a parent whose
     * nodeName is null, and it needs backgroundSets to be set.
     */
    public PhyloTreeNode extendingClade(PhyloTreeNode targetNode) {
        PhyloTreeNode parentNode = targetNode.parent;
        if (parentNode == null || parentNode.nodeName == null) {
            return targetNode;
        }
        ArrayList<PhyloTreeNode> subLeaves = ptn.parseChildLeaves(parentNode);
        ArrayList<PhyloTreeNode> inclusiveLeaves = ptn.parseChildLeaves(targetNode);
        boolean reachCladeRegion = false;
        for (PhyloTreeNode curLeaf : subLeaves) {
            // Leaves already inside the current clade are skipped, so only the parent's extra
            // leaves decide whether to climb.
            if (inclusiveLeaves.contains(curLeaf)) {
                continue;
            }
            // Any one non-background leaf outside the current clade is enough to stop climbing.
            if (this.backgroundSets.contains(curLeaf.nodeName.trim()) == false) {
                reachCladeRegion = true;
            }
        }
        if (reachCladeRegion == false) {
            return extendingClade(parentNode);
        } else {
            return targetNode;
        }
    }

    /**
     * This climbs from a target leaf until the parent covers every target id and at least one
     * non-background leaf. The count is per leaf, so a repeated leaf name counts more than once.
     * Climbing past the root means some target is not in the tree, and null is returned.
     */
    public PhyloTreeNode findCladeForker(PhyloTreeNode targetNode, LinkedHashSet<String> targetHashIds) {
        PhyloTreeNode parentNode = targetNode.parent;
        if (parentNode == null) {
            System.err.println(" Input Newick Tree Do NOT Have All Taxa: [" + targetHashIds + "]. ");
            return null;
        }
        // Over all leaves under the parent, curCount counts those whose trimmed name is a target
        // and hitCount counts those that are not background ids.
        ArrayList<PhyloTreeNode> subLeaves = ptn.parseChildLeaves(parentNode);
        int curCount = 0;
        int hitCount = 0;
        for (PhyloTreeNode curLeaf : subLeaves) {
            if (targetHashIds.contains(curLeaf.nodeName.trim())) {
                curCount++;
            }
            if (this.backgroundSets.contains(curLeaf.nodeName.trim()) == false) {
                hitCount++;
            }
        }
        // When the parent does not yet hold every target plus a non-background leaf, the climb
        // goes one level up; otherwise control falls through to choose the result.
        if (curCount >= targetHashIds.size() && hitCount != 0) {
        } else {
            return findCladeForker(parentNode, targetHashIds);
        }
        // A two-child parent is returned as it is; a parent with more children is split so that
        // only the chosen children are grouped.
        if (parentNode.children.size() == 2) {
            return parentNode;
        } else {
            LinkedHashMap<PhyloTreeNode, Integer> keepNodes = new LinkedHashMap<PhyloTreeNode, Integer>();
            ArrayList<PhyloTreeNode> onlyTargetSpeNodes = new ArrayList<PhyloTreeNode>();
            ArrayList<PhyloTreeNode> mixtureNodes = new ArrayList<PhyloTreeNode>();
            // Each child lands in one group: children holding any target go to keepNodes with
            // their target count, children whose leaves are all non-background go to
            // onlyTargetSpeNodes, children with only background leaves are dropped, and the rest
            // go to mixtureNodes.
            for (PhyloTreeNode curNode : parentNode.children) {
                int targetSpeciesCount = 0;
                int targetHitNum = 0;
                for (PhyloTreeNode curLeaf : ptn.parseChildLeaves(curNode)) {
                    if (targetHashIds.contains(curLeaf.nodeName.trim())) {
                        targetHitNum++;
                    }
                    if (this.backgroundSets.contains(curLeaf.nodeName.trim()) == false) {
                        targetSpeciesCount++;
                    }
                }
                if (targetHitNum > 0) {
                    keepNodes.put(curNode, targetHitNum);
                } else if (targetSpeciesCount == ptn.parseChildLeaves(curNode).size()) {
                    onlyTargetSpeNodes.add(curNode);
                } else if (targetSpeciesCount == 0) {
                } else {
                    mixtureNodes.add(curNode);
                }
            }
            ArrayList<PhyloTreeNode> appendNodes = new ArrayList<PhyloTreeNode>();
            int curHitNum = 0;
            int allLeaveNum = 0;
            for (PhyloTreeNode curKeptNode : keepNodes.keySet()) {
                curHitNum += keepNodes.get(curKeptNode);
                allLeaveNum += ptn.parseChildLeaves(curKeptNode).size();
                appendNodes.add(curKeptNode);
            }
            boolean finished = false;
            // The kept children are enough on their own when they hold exactly the target count
            // and at least one other leaf. For example, with targets {A,B}, a kept child X holding
            // just A and B gives 2 hits in 2 leaves, so siblings must be added.
            if (curHitNum == targetHashIds.size() && allLeaveNum > curHitNum) {
                finished = true;
            }
            if (finished == false) {
                // Siblings with no background leaves are preferred; mixed siblings are added only
                // when there are none of those, and then all mixed siblings are added.
                if (onlyTargetSpeNodes.isEmpty() == false) {
                    appendNodes.addAll(onlyTargetSpeNodes);
                } else {
                    appendNodes.addAll(mixtureNodes);
                }
            }
            // The chosen children move under a new node that becomes the last child of parentNode.
            // Continuing the example, if sibling Y holds non-background leaf C and Z holds only
            // background leaf D, the new node gets X and Y, while Z stays under parentNode.
            PhyloTreeNode appendClade = new PhyloTreeNode();
            appendClade.parent = parentNode;
            parentNode.children.removeAll(appendNodes);
            parentNode.children.add(appendClade);
            appendClade.children = new ArrayList<PhyloTreeNode>();
            appendClade.children.addAll(appendNodes);
            // The spliced-in node needs a name and its children's parent, or its plot row is a stray leaf.
            appendClade.nodeName = "Node_Forker";
            for (PhyloTreeNode curChild : appendClade.children) {
                curChild.parent = appendClade;
            }
            return appendClade;
        }
    }

    /**
     * find Node Forker.
     *
     * @param  targetID
     * @param  reRootNode
     * @return
     * @throws IOException
     */
    private PhyloTreeNode findNode(String targetID, PhyloTreeNode reRootNode) throws IOException {
        // The first leaf whose trimmed name equals the trimmed id is used, so a repeated leaf name
        // is searched from its first copy only.
        ArrayList<PhyloTreeNode> allLeaves = ptn.parseChildLeaves(reRootNode);
        PhyloTreeNode targetNode = null;
        for (PhyloTreeNode curLeaf : allLeaves) {
            if (curLeaf.nodeName.trim().equals(targetID.trim())) {
                targetNode = curLeaf;
                break;
            }
        }
        if (targetNode == null) {
            System.err.println(" Input Newick Tree Do NOT Have Taxon: [" + targetID + "]. ");
            return null;
        } else {
            PhyloTreeNode finalNode = findNodeForker(targetNode);
            if (this.extendClade) {
                finalNode = extendingClade(finalNode);
            }
            return finalNode;
        }

    }

    /**
     * find Node Forker.
     *
     * @param  targetNode
     * @return
     */
    public PhyloTreeNode findNodeForker(PhyloTreeNode targetNode) {
        // For a two-child parent, the leaves checked include targetNode's own leaves, so a target
        // that is not a background id makes its parent the answer at once; only an all-background
        // subtree makes the search climb.
        ArrayList<PhyloTreeNode> forkerLeaves = new ArrayList<PhyloTreeNode>();
        PhyloTreeNode parentNode = targetNode.parent;
        if (parentNode.children.size() == 2) {
            ArrayList<PhyloTreeNode> subLeaves = ptn.parseChildLeaves(parentNode);
            for (PhyloTreeNode curLeaf : subLeaves) {
                if (this.backgroundSets.contains(curLeaf.nodeName.trim()) == false) {
                    forkerLeaves.add(curLeaf);
                }
            }
            if (forkerLeaves.isEmpty()) {
                return findNodeForker(parentNode);
            } else {
                return parentNode;
            }
        } else {
            // With more children, each sibling other than targetNode is sorted: no background
            // leaves puts it in bestNode, some but not all puts it in normalNode, and an
            // all-background sibling is ignored.
            ArrayList<PhyloTreeNode> bestNode = new ArrayList<PhyloTreeNode>();
            ArrayList<PhyloTreeNode> normalNode = new ArrayList<PhyloTreeNode>();
            for (PhyloTreeNode curNode : parentNode.children) {
                if (curNode == targetNode) {
                    continue;
                } else {
                    ArrayList<PhyloTreeNode> backGroundNode = new ArrayList<PhyloTreeNode>();
                    ArrayList<PhyloTreeNode> subLeaves = ptn.parseChildLeaves(curNode);
                    for (PhyloTreeNode curLeaf : subLeaves) {
                        if (this.backgroundSets.contains(curLeaf.nodeName.trim()) == true) {
                            backGroundNode.add(curLeaf);
                        }
                    }
                    if (backGroundNode.isEmpty()) {
                        bestNode.add(curNode);
                    } else {
                        if (backGroundNode.size() < subLeaves.size()) {
                            normalNode.add(curNode);
                        }
                    }
                }
            }
            // The chosen siblings are grouped under a new Node_Forker child of parentNode, while
            // targetNode stays a direct child of parentNode, so its leaves are not under the
            // returned node. For example, parent P with children T, S1 (leaves X and Y, neither
            // background) and S2 (background leaf Z) yields a new node holding S1 alone.
            if (bestNode.isEmpty() == false) {
                PhyloTreeNode appendNode = new PhyloTreeNode();
                appendNode.parent = parentNode;
                parentNode.children.removeAll(bestNode);
                parentNode.children.add(appendNode);
                appendNode.children = new ArrayList<PhyloTreeNode>();
                appendNode.children.addAll(bestNode);
                appendNode.nodeName = "Node_Forker";
                for (PhyloTreeNode curChild : appendNode.children) {
                    curChild.parent = appendNode;
                }
                return appendNode;
            } else if (normalNode.isEmpty() == false) {
                PhyloTreeNode appendNode = new PhyloTreeNode();
                appendNode.parent = parentNode;
                parentNode.children.removeAll(normalNode);
                parentNode.children.add(appendNode);
                appendNode.children = new ArrayList<PhyloTreeNode>();
                appendNode.children.addAll(normalNode);
                appendNode.nodeName = "Node_Forker";
                for (PhyloTreeNode curChild : appendNode.children) {
                    curChild.parent = appendNode;
                }
                return appendNode;
            } else {
                // When every sibling is all background, the search restarts one level up with
                // parentNode as the node to place.
                return findNodeForker(parentNode);
            }
        }
    }

    /**
     * only for test.
     *
     * @param  args
     * @throws IOException
     * @throws Exception
     */
    public static void main(String[] args) throws IOException, Exception {

        // --nwkFile and --background are read as files, --targetID gives one id or a comma list,
        // and --directGraph keeps the value "none" to mean that plotting opens a window instead of
        // saving.
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--nwkFile", "Set input newick tree string");
        ap.addArgs("--background", "Set input background set");
        ap.addArgs("--targetID", "Set input targetID to find its forkers");
        ap.addArgs("--extendClade", "Set whether to extend the clade as much as possible", "false");
        ap.addArgs("--plot", "Set whether to plot tree", "true");
        ap.addArgs("--directGraph", "Set output direct graph file path", "none");
        // Set default value for debuging.
        ap.setValue("--extendClade", "true");

        if (ap.parseArgs(args)) {
            FindBestForkerRootTree fbf = new FindBestForkerRootTree();
            fbf.setNwkString(new File(ap.getValue("--nwkFile")));
            fbf.setBackgroundSets(new File(ap.getValue("--background")));
            fbf.setExtendClade(Boolean.parseBoolean(ap.getValue("--extendClade")));
            fbf.setShowTree(Boolean.parseBoolean(ap.getValue("--plot")));
            String inIDs = ap.getValue("--targetID");
            String outGraph = ap.getValue("--directGraph");
            if (outGraph.equals("none") == false) {
                fbf.setDirectOutGraphFile(new File(ap.getValue("--directGraph")));
            }
            // A comma in --targetID switches to the multi-target clade search. Spaces around the
            // commas are dropped, as they are from leaf names.
            if (inIDs.contains(",")) {
                // For example, "A , B,C" splits into A, B and C.
                fbf.process(inIDs.split("\\s*,\\s*"));
            } else {
                fbf.process(inIDs);
            }
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }

    }
}
