/*
 * Parses Newick tree text into a linked tree of PhyloTreeNode objects and writes trees back as
 * Newick in several forms. It also prunes trees to chosen leaves, reroots them (at a named node,
 * at the midpoint of the longest leaf-to-leaf path, or on the top split of the string
 * MAD.quickMadRoot returns) and lays them out as tab-separated rows for drawing. build masks
 * bracket comments and quoted text, matches parentheses with a stack to record each node's text
 * span, and hands the spans to parseLen, which fills in names, lengths and annotations. Every
 * parsed tree hangs under an extra holder node with no parent, which the writers skip. Rerooting,
 * pruning and plotting change nodes in place, and the instance keeps state across calls: name
 * counters, transform type, plot position and a duplicate-leaf map.
 */
package brasalor.bioDoer.JIGplotToolkit.newickParser;

import sybeLia.FileTools;
import brasalor.bioDoer.TreeRooting.MAD;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGSubPanel;

import sybeLia.DevTools;
import sybeLia.GUItools.ShowMessage;

public class PhyloTreeMan {

    /**
     * Parses a fixed tree and writes it back with builtCleanNwk, which keeps only topology and
     * leaf names, then parses and plots that text; with no lengths left, quickPlotTree finds a
     * zero sum and draws a cladogram.
     */
    public static void main777(String[] args) throws IOException, Exception {

        String rawNwk = "(Soltu.Atl_v3.06_3G023840.2:0.0074892156,((((((((((Soltu.Atl_v3.04_3G008160.1:0.0000029901,Soltu.Atl_v3.04_0G000660.1:0.0000029901)63:0.0081236610,Soltu.Atl_v3.04_2G006120.1:0.0000021749)100:1.0948735780,(Soltu.Atl_v3.01_0G006861.1:0.0146896997,(((Soltu.Atl_v3.01_4G011540.1:0.0628619543,Soltu.Atl_v3.01_0G006430.1:0.0000029901)80:0.0157820002,Soltu.Atl_v3.01_3G011051.1:0.0220619012)37:0.0000021753,Soltu.Atl_v3.S008091.1:0.0320752824)48:0.0010287928)100:0.7106247767)76:0.3897858636,((Soltu.Atl_v3.12_0G001190.1:0.0000000000,Soltu.Atl_v3.12_3G004050.2:0.0000000000):0.0000029901,Soltu.Atl_v3.12_2G004962.2:0.0000029901)100:0.5999429980)72:0.2078261203,(((Soltu.Atl_v3.09_0G014140.2:0.0000029901,Soltu.Atl_v3.09_3G018560.2:0.0000029901)98:0.0078395380,Soltu.Atl_v3.09_2G015060.4:0.0078600264)64:0.0078088779,Soltu.Atl_v3.09_3G018660.3:0.0000030602)100:0.5849830348)91:0.2796105147,(Soltu.Atl_v3.04_0G003680.1:0.0000030657,(Soltu.Atl_v3.S055890.9:0.0553379980,Soltu.Atl_v3.01_1G017960.1:0.0000029901)100:0.0000031544)100:1.1377594000)99:0.4318717919,(((((Soltu.Atl_v3.02_3G005910.2:0.0000029901,Soltu.Atl_v3.02_4G006100.1:0.0000029901)95:0.0077500478,Soltu.Atl_v3.02_1G004920.1:0.0000029901)66:0.0000024652,Soltu.Atl_v3.02_2G006120.1:0.0077334334)97:0.0219909309,(((Soltu.Atl_v3.02_1G022050.1:0.0000000000,Soltu.Atl_v3.02_2G023810.1:0.0000000000):0.0000029901,Soltu.Atl_v3.10_4G008060.1:0.0000029901)100:0.0000029901,Soltu.Atl_v3.02_3G025060.1:0.0156028939)100:0.0779688041)87:0.1255208526,((Soltu.Atl_v3.01_4G030430.2:0.0000029901,Soltu.Atl_v3.01_2G032900.1:0.0000029901)100:0.0082090646,Soltu.Atl_v3.01_3G028570.1:0.0156337699)98:0.1820462486)100:0.3782382408)95:0.2668570074,((Soltu.Atl_v3.04_1G003860.1:0.0000021545,(Soltu.Atl_v3.04_3G003200.1:0.0000029901,Soltu.Atl_v3.04_4G003130.1:0.0000029901)97:0.0476794840)84:0.0599467865,(((Soltu.Atl_v3.04_4G003140.1:0.0000029901,Soltu.Atl_v3.04_1G003870.1:0.0106858567)67:0.0000027597,Soltu.Atl_v3.04_2G003070.1:0.0000029901)58:0.0076818591,Soltu.Atl_v3.04_3G003210.1:0.0000025218)80:0.0505292018)99:0.3364385235)100:0.3499889114,(((Soltu.Atl_v3.09_1G008970.1:0.0000000000,Soltu.Atl_v3.09_3G017800.2:0.0000000000):0.0000000000,Soltu.Atl_v3.09_4G016540.1:0.0000000000):0.0000029901,Soltu.Atl_v3.09_2G014190.1:0.0000029901)100:0.0767654714)99:0.0570711967,(Soltu.Atl_v3.06_1G018410.2:0.0000029901,Soltu.Atl_v3.06_4G024920.1:0.0000029901)94:0.0074400203)62:0.0000030219,Soltu.Atl_v3.09_2G013540.1:0.0000028069);";
        PhyloTreeMan ptm = new PhyloTreeMan();
        PhyloTreeNode rawRootNode = ptm.build(rawNwk);

        ptm.quickPlotTree(ptm.build(ptm.builtCleanNwk(rawRootNode).toString()));

    }

    /**
     * Runs the steps of madPoints by hand, with a fixed rerooted string in the place of
     * MAD.quickMadRoot output, then midpoint-roots the same input tree for comparison.
     */
    public static void main555(String[] args) throws IOException, Exception {

        // 通过madRooting, 获取给定拓扑结构的分枝长度值
        HashMap<HashSet<String>, Double> partitionSet2BranchLen = new HashMap<>();
        String rawNwk = "((((((Soltu.Atl_v3.04_3G008160.1:0.000002990,Soltu.Atl_v3.04_0G000660.1:0.000002990):0.008123661,Soltu.Atl_v3.04_2G006120.1:0.000002175):1.094873578,(Soltu.Atl_v3.01_0G006861.1:0.014689700,(((Soltu.Atl_v3.01_4G011540.1:0.062861954,Soltu.Atl_v3.01_0G006430.1:0.000002990):0.015782000,Soltu.Atl_v3.01_3G011051.1:0.022061901):0.000002175,Soltu.Atl_v3.S008091.1:0.032075282):0.001028793):0.710624777):0.389785864,((Soltu.Atl_v3.12_0G001190.1:0.000000000,Soltu.Atl_v3.12_3G004050.2:0.000000000):0.000002990,Soltu.Atl_v3.12_2G004962.2:0.000002990):0.599942998):0.207826120,(((Soltu.Atl_v3.09_0G014140.2:0.000002990,Soltu.Atl_v3.09_3G018560.2:0.000002990):0.007839538,Soltu.Atl_v3.09_2G015060.4:0.007860026):0.007808878,Soltu.Atl_v3.09_3G018660.3:0.000003060):0.584983035):0.182809251,((Soltu.Atl_v3.04_0G003680.1:0.000003066,(Soltu.Atl_v3.S055890.9:0.055337998,Soltu.Atl_v3.01_1G017960.1:0.000002990):0.000003154):1.137759400,((((((Soltu.Atl_v3.02_3G005910.2:0.000002990,Soltu.Atl_v3.02_4G006100.1:0.000002990):0.007750048,Soltu.Atl_v3.02_1G004920.1:0.000002990):0.000002465,Soltu.Atl_v3.02_2G006120.1:0.007733433):0.021990931,(((Soltu.Atl_v3.02_1G022050.1:0.000000000,Soltu.Atl_v3.02_2G023810.1:0.000000000):0.000002990,Soltu.Atl_v3.10_4G008060.1:0.000002990):0.000002990,Soltu.Atl_v3.02_3G025060.1:0.015602894):0.077968804):0.125520853,((Soltu.Atl_v3.01_4G030430.2:0.000002990,Soltu.Atl_v3.01_2G032900.1:0.000002990):0.008209065,Soltu.Atl_v3.01_3G028570.1:0.015633770):0.182046249):0.378238241,(((Soltu.Atl_v3.04_1G003860.1:0.000002155,(Soltu.Atl_v3.04_3G003200.1:0.000002990,Soltu.Atl_v3.04_4G003130.1:0.000002990):0.047679484):0.059946787,(((Soltu.Atl_v3.04_4G003140.1:0.000002990,Soltu.Atl_v3.04_1G003870.1:0.010685857):0.000002760,Soltu.Atl_v3.04_2G003070.1:0.000002990):0.007681859,Soltu.Atl_v3.04_3G003210.1:0.000002522):0.050529202):0.336438524,(((Soltu.Atl_v3.09_1G008970.1:0.000000000,Soltu.Atl_v3.09_3G017800.2:0.000000000,Soltu.Atl_v3.09_4G016540.1:0.000000000):0.000002990,Soltu.Atl_v3.09_2G014190.1:0.000002990):0.076765471,((Soltu.Atl_v3.06_1G018410.2:0.000002990,Soltu.Atl_v3.06_4G024920.1:0.000002990):0.007440020,(Soltu.Atl_v3.06_3G023840.2:0.007489216,Soltu.Atl_v3.09_2G013540.1:0.000002807):0.000003022):0.057071197):0.349988911):0.266857007):0.431871792):0.096801264);";

        PhyloTreeMan ptm = new PhyloTreeMan();
        PhyloTreeNode rawRootNode = ptm.build(rawNwk);

        // 把root node的根节点都提取出来,并且记录与其相关的root node的分枝长度
        for (PhyloTreeNode curChildNode : rawRootNode.children.get(0).children) {
            System.err.println(curChildNode.nodeName);
            HashSet<String> curPartition = new HashSet<>();
            for (PhyloTreeNode curIterNode : ptm.parseChildLeaves(curChildNode)) {
                curPartition.add(curIterNode.nodeName);
            }
            // The map is keyed by sets of leaf names because internal nodes get generated Node_k
            // names that differ between two separately built trees, while leaf names match.
            partitionSet2BranchLen.put(curPartition, curChildNode.branchLen);
        }

        // 转移参考基因树的根，
        String rawNwk1 = "(Soltu.Atl_v3.06_3G023840.2:0.0074892156,((((((((((Soltu.Atl_v3.04_3G008160.1:0.0000029901,Soltu.Atl_v3.04_0G000660.1:0.0000029901)63:0.0081236610,Soltu.Atl_v3.04_2G006120.1:0.0000021749)100:1.0948735780,(Soltu.Atl_v3.01_0G006861.1:0.0146896997,(((Soltu.Atl_v3.01_4G011540.1:0.0628619543,Soltu.Atl_v3.01_0G006430.1:0.0000029901)80:0.0157820002,Soltu.Atl_v3.01_3G011051.1:0.0220619012)37:0.0000021753,Soltu.Atl_v3.S008091.1:0.0320752824)48:0.0010287928)100:0.7106247767)76:0.3897858636,((Soltu.Atl_v3.12_0G001190.1:0.0000000000,Soltu.Atl_v3.12_3G004050.2:0.0000000000):0.0000029901,Soltu.Atl_v3.12_2G004962.2:0.0000029901)100:0.5999429980)72:0.2078261203,(((Soltu.Atl_v3.09_0G014140.2:0.0000029901,Soltu.Atl_v3.09_3G018560.2:0.0000029901)98:0.0078395380,Soltu.Atl_v3.09_2G015060.4:0.0078600264)64:0.0078088779,Soltu.Atl_v3.09_3G018660.3:0.0000030602)100:0.5849830348)91:0.2796105147,(Soltu.Atl_v3.04_0G003680.1:0.0000030657,(Soltu.Atl_v3.S055890.9:0.0553379980,Soltu.Atl_v3.01_1G017960.1:0.0000029901)100:0.0000031544)100:1.1377594000)99:0.4318717919,(((((Soltu.Atl_v3.02_3G005910.2:0.0000029901,Soltu.Atl_v3.02_4G006100.1:0.0000029901)95:0.0077500478,Soltu.Atl_v3.02_1G004920.1:0.0000029901)66:0.0000024652,Soltu.Atl_v3.02_2G006120.1:0.0077334334)97:0.0219909309,(((Soltu.Atl_v3.02_1G022050.1:0.0000000000,Soltu.Atl_v3.02_2G023810.1:0.0000000000):0.0000029901,Soltu.Atl_v3.10_4G008060.1:0.0000029901)100:0.0000029901,Soltu.Atl_v3.02_3G025060.1:0.0156028939)100:0.0779688041)87:0.1255208526,((Soltu.Atl_v3.01_4G030430.2:0.0000029901,Soltu.Atl_v3.01_2G032900.1:0.0000029901)100:0.0082090646,Soltu.Atl_v3.01_3G028570.1:0.0156337699)98:0.1820462486)100:0.3782382408)95:0.2668570074,((Soltu.Atl_v3.04_1G003860.1:0.0000021545,(Soltu.Atl_v3.04_3G003200.1:0.0000029901,Soltu.Atl_v3.04_4G003130.1:0.0000029901)97:0.0476794840)84:0.0599467865,(((Soltu.Atl_v3.04_4G003140.1:0.0000029901,Soltu.Atl_v3.04_1G003870.1:0.0106858567)67:0.0000027597,Soltu.Atl_v3.04_2G003070.1:0.0000029901)58:0.0076818591,Soltu.Atl_v3.04_3G003210.1:0.0000025218)80:0.0505292018)99:0.3364385235)100:0.3499889114,(((Soltu.Atl_v3.09_1G008970.1:0.0000000000,Soltu.Atl_v3.09_3G017800.2:0.0000000000):0.0000000000,Soltu.Atl_v3.09_4G016540.1:0.0000000000):0.0000029901,Soltu.Atl_v3.09_2G014190.1:0.0000029901)100:0.0767654714)99:0.0570711967,(Soltu.Atl_v3.06_1G018410.2:0.0000029901,Soltu.Atl_v3.06_4G024920.1:0.0000029901)94:0.0074400203)62:0.0000030219,Soltu.Atl_v3.09_2G013540.1:0.0000028069);";
        PhyloTreeMan ptm1 = new PhyloTreeMan();
        PhyloTreeNode rawRootNode1 = ptm1.build(rawNwk1);
        ptm1.quickPlotTree(rawRootNode1);

        // parseChild returns every node in pre-order, holder and top node first, so the first node
        // whose leaf set equals a recorded partition is chosen.
        ArrayList<PhyloTreeNode> allChild = ptm1.parseChild(rawRootNode1);
        PhyloTreeNode reRootNode = null;
        double retainBranchLength = 0;
        for (PhyloTreeNode curNode : allChild) {
            System.err.println("curNode:" + curNode.nodeName);
            // quickPlotTree above ran calcForPlot on this tree, which marked every node Leaf or
            // Node, so leaves are skipped here.
            if (curNode.nodeType != null && curNode.nodeType.equals("Leaf")) {
                continue;
            }
            ArrayList<PhyloTreeNode> allLeafNodes = ptm1.parseChildLeaves(curNode);

            HashSet<String> curNodeLeavesSet = new HashSet<>();
            for (PhyloTreeNode curIterNode : allLeafNodes) {
                curNodeLeavesSet.add(curIterNode.nodeName);
            }

            boolean found = false;
            for (HashSet<String> curSet : partitionSet2BranchLen.keySet()) {
                if (curNodeLeavesSet.equals(curSet)) {
                    found = true;
                    retainBranchLength = partitionSet2BranchLen.get(curSet);
                    break;

                }
            }

            if (found) {
                System.err.println("Found:" + curNode.nodeName);
                reRootNode = curNode;
                break;
            }
        }

        // The matched partition's length stays on the edge above reRootNode and the rest of that
        // edge goes to the other side; reRootNode is null if no partition matched.
        PhyloTreeNode reRootTreeNode = ptm1.reRoot(rawRootNode1, reRootNode.nodeName, retainBranchLength);
        ptm1.quickPlotTree(reRootTreeNode);

        String rawNwk2 = "(Soltu.Atl_v3.06_3G023840.2:0.0074892156,((((((((((Soltu.Atl_v3.04_3G008160.1:0.0000029901,Soltu.Atl_v3.04_0G000660.1:0.0000029901)63:0.0081236610,Soltu.Atl_v3.04_2G006120.1:0.0000021749)100:1.0948735780,(Soltu.Atl_v3.01_0G006861.1:0.0146896997,(((Soltu.Atl_v3.01_4G011540.1:0.0628619543,Soltu.Atl_v3.01_0G006430.1:0.0000029901)80:0.0157820002,Soltu.Atl_v3.01_3G011051.1:0.0220619012)37:0.0000021753,Soltu.Atl_v3.S008091.1:0.0320752824)48:0.0010287928)100:0.7106247767)76:0.3897858636,((Soltu.Atl_v3.12_0G001190.1:0.0000000000,Soltu.Atl_v3.12_3G004050.2:0.0000000000):0.0000029901,Soltu.Atl_v3.12_2G004962.2:0.0000029901)100:0.5999429980)72:0.2078261203,(((Soltu.Atl_v3.09_0G014140.2:0.0000029901,Soltu.Atl_v3.09_3G018560.2:0.0000029901)98:0.0078395380,Soltu.Atl_v3.09_2G015060.4:0.0078600264)64:0.0078088779,Soltu.Atl_v3.09_3G018660.3:0.0000030602)100:0.5849830348)91:0.2796105147,(Soltu.Atl_v3.04_0G003680.1:0.0000030657,(Soltu.Atl_v3.S055890.9:0.0553379980,Soltu.Atl_v3.01_1G017960.1:0.0000029901)100:0.0000031544)100:1.1377594000)99:0.4318717919,(((((Soltu.Atl_v3.02_3G005910.2:0.0000029901,Soltu.Atl_v3.02_4G006100.1:0.0000029901)95:0.0077500478,Soltu.Atl_v3.02_1G004920.1:0.0000029901)66:0.0000024652,Soltu.Atl_v3.02_2G006120.1:0.0077334334)97:0.0219909309,(((Soltu.Atl_v3.02_1G022050.1:0.0000000000,Soltu.Atl_v3.02_2G023810.1:0.0000000000):0.0000029901,Soltu.Atl_v3.10_4G008060.1:0.0000029901)100:0.0000029901,Soltu.Atl_v3.02_3G025060.1:0.0156028939)100:0.0779688041)87:0.1255208526,((Soltu.Atl_v3.01_4G030430.2:0.0000029901,Soltu.Atl_v3.01_2G032900.1:0.0000029901)100:0.0082090646,Soltu.Atl_v3.01_3G028570.1:0.0156337699)98:0.1820462486)100:0.3782382408)95:0.2668570074,((Soltu.Atl_v3.04_1G003860.1:0.0000021545,(Soltu.Atl_v3.04_3G003200.1:0.0000029901,Soltu.Atl_v3.04_4G003130.1:0.0000029901)97:0.0476794840)84:0.0599467865,(((Soltu.Atl_v3.04_4G003140.1:0.0000029901,Soltu.Atl_v3.04_1G003870.1:0.0106858567)67:0.0000027597,Soltu.Atl_v3.04_2G003070.1:0.0000029901)58:0.0076818591,Soltu.Atl_v3.04_3G003210.1:0.0000025218)80:0.0505292018)99:0.3364385235)100:0.3499889114,(((Soltu.Atl_v3.09_1G008970.1:0.0000000000,Soltu.Atl_v3.09_3G017800.2:0.0000000000):0.0000000000,Soltu.Atl_v3.09_4G016540.1:0.0000000000):0.0000029901,Soltu.Atl_v3.09_2G014190.1:0.0000029901)100:0.0767654714)99:0.0570711967,(Soltu.Atl_v3.06_1G018410.2:0.0000029901,Soltu.Atl_v3.06_4G024920.1:0.0000029901)94:0.0074400203)62:0.0000030219,Soltu.Atl_v3.09_2G013540.1:0.0000028069);";
        PhyloTreeMan ptm2 = new PhyloTreeMan();
        PhyloTreeNode rawRootNode2 = ptm2.build(rawNwk2);
        // midPoints(PhyloTreeNode) re-parses builtNwk text, so rawRootNode2 itself is left as it
        // was.
        PhyloTreeNode midPointNode = ptm2.midPoints(rawRootNode2);
        ptm2.quickPlotTree(midPointNode);
        System.err.println("===");
    }

    /**
     * Plots a fixed tree, then plots its midpoint-rooted form in a second window.
     */
    public static void main666(String[] args) throws IOException, Exception {

        String rawNwk = "(Soltu.Atl_v3.06_3G023840.2:0.0074892156,((((((((((Soltu.Atl_v3.04_3G008160.1:0.0000029901,Soltu.Atl_v3.04_0G000660.1:0.0000029901)63:0.0081236610,Soltu.Atl_v3.04_2G006120.1:0.0000021749)100:1.0948735780,(Soltu.Atl_v3.01_0G006861.1:0.0146896997,(((Soltu.Atl_v3.01_4G011540.1:0.0628619543,Soltu.Atl_v3.01_0G006430.1:0.0000029901)80:0.0157820002,Soltu.Atl_v3.01_3G011051.1:0.0220619012)37:0.0000021753,Soltu.Atl_v3.S008091.1:0.0320752824)48:0.0010287928)100:0.7106247767)76:0.3897858636,((Soltu.Atl_v3.12_0G001190.1:0.0000000000,Soltu.Atl_v3.12_3G004050.2:0.0000000000):0.0000029901,Soltu.Atl_v3.12_2G004962.2:0.0000029901)100:0.5999429980)72:0.2078261203,(((Soltu.Atl_v3.09_0G014140.2:0.0000029901,Soltu.Atl_v3.09_3G018560.2:0.0000029901)98:0.0078395380,Soltu.Atl_v3.09_2G015060.4:0.0078600264)64:0.0078088779,Soltu.Atl_v3.09_3G018660.3:0.0000030602)100:0.5849830348)91:0.2796105147,(Soltu.Atl_v3.04_0G003680.1:0.0000030657,(Soltu.Atl_v3.S055890.9:0.0553379980,Soltu.Atl_v3.01_1G017960.1:0.0000029901)100:0.0000031544)100:1.1377594000)99:0.4318717919,(((((Soltu.Atl_v3.02_3G005910.2:0.0000029901,Soltu.Atl_v3.02_4G006100.1:0.0000029901)95:0.0077500478,Soltu.Atl_v3.02_1G004920.1:0.0000029901)66:0.0000024652,Soltu.Atl_v3.02_2G006120.1:0.0077334334)97:0.0219909309,(((Soltu.Atl_v3.02_1G022050.1:0.0000000000,Soltu.Atl_v3.02_2G023810.1:0.0000000000):0.0000029901,Soltu.Atl_v3.10_4G008060.1:0.0000029901)100:0.0000029901,Soltu.Atl_v3.02_3G025060.1:0.0156028939)100:0.0779688041)87:0.1255208526,((Soltu.Atl_v3.01_4G030430.2:0.0000029901,Soltu.Atl_v3.01_2G032900.1:0.0000029901)100:0.0082090646,Soltu.Atl_v3.01_3G028570.1:0.0156337699)98:0.1820462486)100:0.3782382408)95:0.2668570074,((Soltu.Atl_v3.04_1G003860.1:0.0000021545,(Soltu.Atl_v3.04_3G003200.1:0.0000029901,Soltu.Atl_v3.04_4G003130.1:0.0000029901)97:0.0476794840)84:0.0599467865,(((Soltu.Atl_v3.04_4G003140.1:0.0000029901,Soltu.Atl_v3.04_1G003870.1:0.0106858567)67:0.0000027597,Soltu.Atl_v3.04_2G003070.1:0.0000029901)58:0.0076818591,Soltu.Atl_v3.04_3G003210.1:0.0000025218)80:0.0505292018)99:0.3364385235)100:0.3499889114,(((Soltu.Atl_v3.09_1G008970.1:0.0000000000,Soltu.Atl_v3.09_3G017800.2:0.0000000000):0.0000000000,Soltu.Atl_v3.09_4G016540.1:0.0000000000):0.0000029901,Soltu.Atl_v3.09_2G014190.1:0.0000029901)100:0.0767654714)99:0.0570711967,(Soltu.Atl_v3.06_1G018410.2:0.0000029901,Soltu.Atl_v3.06_4G024920.1:0.0000029901)94:0.0074400203)62:0.0000030219,Soltu.Atl_v3.09_2G013540.1:0.0000028069);";

        PhyloTreeMan ptm = new PhyloTreeMan();
        PhyloTreeNode rawRootNode = ptm.build(rawNwk);
        ptm.quickPlotTree(rawRootNode);

        // midPoints works on a copy parsed from text, so the tree already on screen is not
        // rearranged.
        PhyloTreeNode midPointNode = ptm.midPoints(rawRootNode);
        ptm.quickPlotTree(midPointNode);

    }

    /**
     * Plots a fixed tree that has zero-length leaves and support values on its internal nodes.
     */
    public static void main444(String[] args) throws IOException, Exception {

        PhyloTreeMan ptm = new PhyloTreeMan();
        String newickString = "(Soltu.Atl_v3.S076630.1:0.0000000000,(((AtFIP37_AT3G54170:0.3815323821,((Soltu.Atl_v3.03_3G027950.1:0.0000020730,Soltu.Atl_v3.03_4G018620.1:0.0088193196)55:0.0000021557,Soltu.Atl_v3.03_2G019930.1:0.0000010000)51:0.0000023675)42:0.0000024236,Soltu.Atl_v3.03_1G022320.1:0.0057618654)100:2.6329572040,Soltu.Atl_v3.S076710.1:0.0000010000):0.0000010000,Soltu.Atl_v3.S076670.1:0.0000000000);";
        ptm.setTranFormType(TreeBranchTranForm.Origin);
        ptm.quickPlotTree(newickString);

    }

    /**
     * Reads a Newick tree from a local file and plots it with the same settings as main444.
     */
    public static void main123(String[] args) throws Exception {
        String newickString = FileTools.fileToString(new File("C:\\Users\\exampleuser\\Desktop\\Notung-2.9.1.5\\基因家族扩展与收缩分析\\TBtools.IQtree.treefile.rooting.0"));
        PhyloTreeMan ptm = new PhyloTreeMan();

        ptm.setTranFormType(TreeBranchTranForm.Origin);
        ptm.quickPlotTree(newickString);

    }

    /**
     * Plots a tree whose internal nodes carry text labels, then prints it with generated Node_k
     * names in their place; the labels sit in nodeAnno, which builtComplexNwk does not write.
     */
    public static void main222(String[] args) throws Exception {
        String newickString = "(Amborella_trichopoda,(((Brassica_napus,Arabidopsis_thaliana)brassicaceae,Citrus_sinensis),(Ananas_comosus,Oryza_sativa)poales));";
        PhyloTreeMan ptm = new PhyloTreeMan();
        ptm.quickPlotTree(newickString);

        System.err.println(ptm.getNodeLabelTree(newickString));
    }

    /**
     * Prunes a fixed tree to the listed leaves by exact name, then prints and plots the result;
     * the set drops the repeated adds.
     */
    public static void main123123(String[] args) throws Exception {
        String newickString = "((((mRNA:Solyc11g018530.2.1:0.00000000,Solyc11g018535.1.1:0.07306090)1.0000:0.35222520,mRNA:Solyc03g116900.3.1:0.32166585)0.9910:0.75416657,(mRNA:Solyc04g078250.3.1:0.12238782,(mRNA:Solyc02g092800.3.1:0.14988356,mRNA:Solyc04g078230.1.1:0.48500688)0.1770:0.03335350)0.7130:0.09718176)1.0000:1.83927316,(mRNA:Solyc09g005523.1.1:0.60343741,(mRNA:Solyc09g007870.3.1:0.00972915,mRNA:Solyc09g005490.1.1:0.09451570)0.9990:0.34626898)1.0000:2.41528842);";

        PhyloTreeMan ptm = new PhyloTreeMan();

        ptm.quickPlotTree(newickString);

        HashSet<String> keptNode = new HashSet<>();
        keptNode.add("mRNA:Solyc11g018530.2.1");
        keptNode.add("mRNA:Solyc03g116900.3.1");
        keptNode.add("mRNA:Solyc09g005490.1.1");
        keptNode.add("mRNA:Solyc09g005523.1.1");
        keptNode.add("mRNA:Solyc09g005523.1.1");
        keptNode.add("mRNA:Solyc09g007870.3.1");
        keptNode.add("mRNA:Solyc09g005490.1.1");

        // getSubTree parses the string again on each call, so the printed and the plotted subtrees
        // are separate objects whose Node_k numbers continue from earlier builds on this instance.
        System.err.println("subtree nwk:" + ptm.nodeToNwk(ptm.getSubTree(newickString, keptNode)));

        ptm.quickPlotTree(ptm.getSubTree(newickString,keptNode));

    }

    /**
     * Keeps every leaf whose name contains one of the trimmed lines of a list file, then prints
     * and plots that subtree.
     */
    public static void main2222(String[] args) throws Exception {
        String newickString = FileTools.fileToString(new File("C:\\Users\\exampleuser\\Desktop\\2023\\GuangXi_Workshop\\intree.txt"));

        PhyloTreeMan ptm = new PhyloTreeMan();

        HashSet<String> keptNode = new HashSet<>();

        BufferedReader br = new BufferedReader(new FileReader("C:\\Users\\exampleuser\\Desktop\\2023\\GuangXi_Workshop\\list.txt"));
        String inLine;
        while ((inLine = br.readLine()) != null) {
            keptNode.add(inLine.trim());
        }
        br.close();

        System.err.println("subtree nwk:" + ptm.nodeToNwk(ptm.getSubTree(newickString, keptNode,true)));

        ptm.quickPlotTree(ptm.getSubTree(newickString,keptNode,true));

    }

    public static void main(String[] args) throws IOException, Exception {
        main777(args);
    }

    /**
     * Exact-name pruning: a leaf is kept only when its name equals an entry of keptTaxonName.
     */
    public PhyloTreeNode getSubTree(String nwkString, HashSet<String> keptTaxonName) throws IOException {
        return getSubTree(nwkString, keptTaxonName, false);
    }

    /**
     * Parses the text, removes every unselected leaf and every subtree left empty, then merges
     * one-child nodes into their child. With containNameMode a leaf is kept when its name contains
     * any entry as a substring.
     */
    public PhyloTreeNode getSubTree(String nwkString, HashSet<String> keptTaxonName, boolean containNameMode) throws IOException {
        PhyloTreeNode rootNode = this.build(nwkString);
        // nodeHit is only ever set to true by filterNode, so it is cleared here to report on this
        // call alone.
        nodeHit=false;
        // Filtering starts at the holder, so even the top node is removed when none of its leaves
        // survives.
        this.filterNode(rootNode, keptTaxonName, containNameMode);
        // Thrown only when no leaf at all matched; a partial match passes without notice.
        if (!nodeHit) {
            throw new IOException("All Requeted Phylonode is NOT found in the input tree.");
        }
        
        // Filtering leaves chains of one-child nodes: keeping A and C in ((A:0.1,B):0.4,C) leaves
        // (A:0.1):0.4, which pruning turns into A:0.5.
        pruneSingleChildNode(rootNode);

        return rootNode;
    }
    
    /**
     * Internal nodes come out under generated names: on a fresh instance ((A,B),C) is returned as
     * ((A,B)Node_0,C)Node_1, because parseLen names internal nodes in post-order.
     */
    public String getNodeLabelTree(String nwkString) throws IOException {
        PhyloTreeNode rootNode = this.build(nwkString);
        return this.builtComplexNwk(rootNode).toString();
    }

    /**
     * Walks the tree top-down, deleting internal nodes with empty child lists and replacing each
     * one-child node except the holder by its child, whose edge absorbs the removed node's length.
     */
    public void pruneSingleChildNode(PhyloTreeNode iterNode) {
        // A null list marks a leaf, which ends the walk.
        if (iterNode.children == null) {
            return;
        }
        // A node emptied by filtering holds no leaf and is dropped from its parent; this branch
        // needs a parent to exist.
        if (iterNode.children.isEmpty()) {
            iterNode.parent.children.remove(iterNode);
        } else if (iterNode.children.size() == 1 && iterNode.parent != null) {
            // The child is inserted at index 0 of the grandparent's list, so it moves to the front
            // of its new siblings.
            PhyloTreeNode curChildNode = iterNode.children.get(0);
            // A NaN length on the removed node adds nothing; 0.4 above a child of 0.1 gives 0.5,
            // while a NaN child length stays NaN after the sum.
            if (!Double.isNaN(iterNode.branchLen)) {
                curChildNode.branchLen += iterNode.branchLen;
            }
            iterNode.parent.children.add(0, curChildNode);
            curChildNode.parent = iterNode.parent;
            iterNode.parent.children.remove(iterNode);
            // The lifted child may itself have one child or empty subtrees, so it is processed in
            // turn.
            pruneSingleChildNode(curChildNode);
        } else {
            // A copy is walked, because pruning a child removes or replaces it in the list, and
            // the next sibling would then be skipped.
            for (PhyloTreeNode curNode : new ArrayList<PhyloTreeNode>(iterNode.children)) {
                pruneSingleChildNode(curNode);
            }
        }

    }

    /**
     * Set when filterNode keeps a leaf; only getSubTree clears it.
     */
    private boolean nodeHit = false;

    /**
     * Exact-name form of the filter below.
     */
    private boolean filterNode(PhyloTreeNode iterNode, HashSet<String> keptTaxonName) throws IOException {
        return filterNode(iterNode, keptTaxonName, false);
    }

    /**
     * Removes from iterNode's subtree each leaf that does not match keptTaxonName and each
     * internal node left with no children, and reports whether iterNode lost a child.
     */
    private boolean filterNode(PhyloTreeNode iterNode, HashSet<String> keptTaxonName, boolean nameContainMode) throws IOException {
        ArrayList<PhyloTreeNode> allChildren = iterNode.children;
        ArrayList<PhyloTreeNode> node2rm = new ArrayList<>();
        // A pass is repeated when any child subtree lost nodes, since that subtree may now be
        // empty and only this level can remove it. Keeping A in ((A,B),(C,D)), pass one empties
        // (C,D) and pass two removes it.
        boolean checkAgain = true;
        while (checkAgain) {
            checkAgain = false;
            for (PhyloTreeNode curNode : allChildren) {
                // Only leaves, marked by a null list, are tested against the names.
                if (curNode.children == null) {
                    if (nameContainMode) {
                        boolean kept = false;
                        // The loop does not stop at the first hit, so every entry is tested; an
                        // entry geneX keeps leaves geneX.1 and geneX.2.
                        for (String curName : keptTaxonName) {
                            if (curNode.nodeName.contains(curName)) {
                                nodeHit = true;
                                kept = true;
                            }
                        }
                        if (!kept) {
                            node2rm.add(curNode);
                        } else {
                            nodeHit = true;
                        }
                    } else {
                        // Exact mode uses HashSet.contains, so every character, case included,
                        // must match.
                        if (!keptTaxonName.contains(curNode.nodeName)) {
                            node2rm.add(curNode);
                        } else {
                            nodeHit = true;
                        }
                    }
                } else {
                    if (!curNode.children.isEmpty()) {
                        // Any child subtree that lost nodes calls for a rescan, not only the last.
                        checkAgain |= filterNode(curNode, keptTaxonName, nameContainMode);
                    } else if (curNode.children.isEmpty()) {
                        // An internal node whose list is empty holds no kept leaf and is removed.
                        node2rm.add(curNode);
                    } else {
                        if (!keptTaxonName.contains(curNode.nodeName)) {
                            node2rm.add(curNode);
                        }
                    }
                }
            }

            // Removal waits until a pass ends, because changing the list inside the for-each would
            // throw ConcurrentModificationException; node2rm keeps earlier entries, and removing
            // them again does nothing.
            if (!node2rm.isEmpty()) {
                allChildren.removeAll(node2rm);
            }
        }

        // True when any pass removed a child, which makes the caller rescan its own list.
        return !node2rm.isEmpty();
    }

    /**
     * Plots a fixed tree whose leaf names contain colons, which parseLen keeps because it splits
     * on the last ':'.
     */
    public static void main1(String[] args) throws IOException, Exception {
        String newickString = "((((mRNA:Solyc11g018530.2.1:0.00000000,Solyc11g018535.1.1:0.07306090)1.0000:0.35222520,mRNA:Solyc03g116900.3.1:0.32166585)0.9910:0.75416657,(mRNA:Solyc04g078250.3.1:0.12238782,(mRNA:Solyc02g092800.3.1:0.14988356,mRNA:Solyc04g078230.1.1:0.48500688)0.1770:0.03335350)0.7130:0.09718176)1.0000:1.83927316,(mRNA:Solyc09g005523.1.1:0.60343741,(mRNA:Solyc09g007870.3.1:0.00972915,mRNA:Solyc09g005490.1.1:0.09451570)0.9990:0.34626898)1.0000:2.41528842);";
        PhyloTreeMan ptn = new PhyloTreeMan();

        ptn.quickPlotTree(newickString);

    }

    /**
     * Parses and plots in one step; the parse advances this instance's Node_k and Leaf_k counters.
     */
    public JIGSubPanel quickPlotTree(String newickString) throws IOException, Exception {
        return this.quickPlotTree(this.build(newickString));
    }

    /**
     * Lays the tree out into a temporary tab file, falls back to a cladogram when no branch length
     * is usable, draws the rows in a new window with save and Newick-export buttons, and returns
     * the tree panel. It sets nodeType on every node as a side effect.
     */
    public JIGSubPanel quickPlotTree(PhyloTreeNode rootNode) throws IOException, Exception {

        // showTree takes the layout as a file, so the rows are written to a temporary one.
        File treeTabFile = File.createTempFile("TBtools", ".tmpTreeTab");

        TreeBranchTranForm branchTransform = TreeBranchTranForm.Origin;
        // Origin is set on every call, replacing any transform set earlier, and the instance keeps
        // whatever this method leaves.
        this.setTranFormType(TreeBranchTranForm.Origin);
        this.calcForPlotEignine(rootNode, treeTabFile);

        if (branchTransform == TreeBranchTranForm.Origin) {
            BufferedReader br = new BufferedReader(new FileReader(treeTabFile));
            double sumBranchLength = 0;
            String inLine;
            while ((inLine = br.readLine()) != null) {
                String[] cols = inLine.split("\t");
                // Column 2 holds branchLen written by string concatenation, so a missing length
                // appears as NaN, which parseDouble reads back and the sum skips.
                double branchLen = Double.parseDouble(cols[2]);
                if (!Double.isNaN(branchLen)) {
                    sumBranchLength += branchLen;
                }
            }
            br.close();
            // With a zero sum, Origin would put every node at or next to x = 0, as with
            // builtCleanNwk output, so the rows are rewritten in the same file as a cladogram.
            if (sumBranchLength == 0) {
                DevTools.recordLog("[Warning]: Sum of BranchLen is Zero. Thus, Force to Use Cladogram instrad of Origin.");
                this.setTranFormType(TreeBranchTranForm.Cladogram);
                this.calcForPlotEignine(rootNode, treeTabFile);
            }
        }

        // The frame below takes its size from this panel.
        JIGBasePanel jigPanel = new JIGBasePanel(800, 1400);
        PhyloTreeView ptv = new PhyloTreeView();
        ptv.setShowBranchLabel(true);
        ptv.setPlotAxis(true);
        ptv.setShowNodeName(true);
        ptv.setShowHolderNodeName(false);
        JIGSubPanel curTreePanel = ptv.showTree(treeTabFile, jigPanel);

        jigPanel.addSubPanel(curTreePanel);
        JScrollPane jsp = new JScrollPane(jigPanel);

        JFrame curJf = new JFrame();
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        // DISPOSE_ON_CLOSE releases only this window when it is closed; the JVM keeps running.
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 2));
        buttonPanel.add(jigPanel.getSaveGraphButton());
        JButton exportTreeButton = new JButton("Get Newick Tree");
        // The text is built once, before the window shows, so later changes to rootNode do not
        // reach the button.
        String curTree = ptv.getPtm().builtNwk(rootNode).toString();
        exportTreeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // builtNwk omits the final ';', so it is appended for display.
                ShowMessage sm = new ShowMessage("Curr. Tree Text", curTree + ";");

                sm.setVisible(true);
            }
        });
        buttonPanel.add(exportTreeButton);
        curJf.add(buttonPanel, BorderLayout.SOUTH);

        curJf.pack();
        curJf.setVisible(true);

        // The temporary file is deleted after showTree has returned and the window is shown.
        treeTabFile.delete();
        return curTreePanel;

    }

    /**
     * Newick with lengths and node annotations, without the final ';'.
     */
    public String nodeToNwk(PhyloTreeNode rootNode) {
        return this.builtNwk(rootNode).toString();
    }

    /**
     * Newick with generated Node_k names on internal nodes, without ';'.
     */
    public String nodeToComplexNwk(PhyloTreeNode rootNode) {
        return this.builtComplexNwk(rootNode).toString();
    }

    /**
     * Newick with leaf names and topology only, without ';'.
     */
    public String nodeToCleanNwk(PhyloTreeNode rootNode) {
        return this.builtCleanNwk(rootNode).toString();
    }

    /**
     * Reverses one node's child order in place, which swaps the drawn order of its subtrees; lower
     * levels keep their order.
     */
    public void flipNode(PhyloTreeNode curNode) {
        Collections.reverse(curNode.children);
    }

    /**
     * Appends the ';' that builtNwk leaves out and reroots a fresh tree parsed from that text, so
     * rootNode is not changed.
     */
    public PhyloTreeNode madPoints(PhyloTreeNode rootNode) throws IOException {
        return this.madPoints(this.builtNwk(rootNode).toString() + ";");
    }

    /**
     * Reroots the input tree on the same split as the tree returned by MAD.quickMadRoot. The split
     * is found through leaf-name sets, because generated internal names do not match between two
     * parses, and the length on the matched side is kept above the chosen node.
     */
    public PhyloTreeNode madPoints(String nwkStr) throws IOException {
        System.err.println("nwkStr:" + nwkStr);
        // Only the top-level split of rerootStr and the lengths on that split are used below.
        String rerootStr = MAD.quickMadRoot(nwkStr);

        HashMap<HashSet<String>, Double> partitionSet2BranchLen = new HashMap<>();
        PhyloTreeMan ptm = new PhyloTreeMan();
        PhyloTreeNode rawRootNode = ptm.build(rerootStr);

        // 把root node的根节点都提取出来,并且记录与其相关的root node的分枝长度
        for (PhyloTreeNode curChildNode : rawRootNode.children.get(0).children) {
            System.err.println(curChildNode.nodeName);
            HashSet<String> curPartition = new HashSet<>();
            for (PhyloTreeNode curIterNode : ptm.parseChildLeaves(curChildNode)) {
                curPartition.add(curIterNode.nodeName);
            }
            // With top-level children X:0.3 and Y:0.5 in rerootStr, the map gets two entries: X's
            // leaf set to 0.3 and Y's leaf set to 0.5.
            partitionSet2BranchLen.put(curPartition, curChildNode.branchLen);
        }

        // 转移参考基因树的根，
        PhyloTreeMan ptm1 = new PhyloTreeMan();
        // The input is parsed again, so the rerooting works on the input's own lengths and child
        // order.
        PhyloTreeNode rawRootNode1 = ptm1.build(nwkStr);

        ArrayList<PhyloTreeNode> allChild = ptm1.parseChild(rawRootNode1);
        PhyloTreeNode reRootNode = null;
        double retainBranchLength = 0;
        // The walk is pre-order, so whichever recorded side is met first decides where the new
        // root goes.
        for (PhyloTreeNode curNode : allChild) {
            // Leaves are skipped only when nodeType reads Leaf, which in this class only
            // calcForPlot assigns.
            if (curNode.nodeType != null && curNode.nodeType.equals("Leaf")) {
                continue;
            }
            ArrayList<PhyloTreeNode> allLeafNodes = ptm1.parseChildLeaves(curNode);

            HashSet<String> curNodeLeavesSet = new HashSet<>();
            for (PhyloTreeNode curIterNode : allLeafNodes) {
                curNodeLeavesSet.add(curIterNode.nodeName);
            }

            boolean found = false;
            for (HashSet<String> curSet : partitionSet2BranchLen.keySet()) {
                if (curNodeLeavesSet.equals(curSet)) {
                    found = true;
                    retainBranchLength = partitionSet2BranchLen.get(curSet);
                    break;

                }
            }

            if (found) {
                System.err.println("Found:" + curNode.nodeName);
                reRootNode = curNode;
                break;
            }
        }
        // With the chosen node's edge 0.8 and a matched length of 0.3, the node keeps 0.3 and the
        // other side gets 0.5; reRootNode is null when no node matched.
        return ptm1.reRoot(rawRootNode1, reRootNode.nodeName, retainBranchLength);
    }

    /**
     * Roots the tree halfway along its longest leaf-to-leaf path: it finds the farthest pair of
     * leaves, walks up from the one with the longer path to their common ancestor until half the
     * distance is covered, and reroots on that edge.
     */
    public PhyloTreeNode midPoints(String nwkStr) throws IOException {
        PhyloTreeNode rootNode = this.build(nwkStr);
        ArrayList<PhyloTreeNode> allLeafNodes = new ArrayList<>();
        getLeaves(rootNode, allLeafNodes);

        int size = allLeafNodes.size();
        PhyloTreeNode[] maxPhyNodePair = new PhyloTreeNode[2];
        double maxDist = 0;

        // Every pair is measured through commonAncestor, which gathers leaves again at each step
        // up, so run time rises steeply with the number of leaves.
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                PhyloTreeNode fromNode = allLeafNodes.get(i);
                PhyloTreeNode toNode = allLeafNodes.get(j);
                double curDist = leafNodeDist(fromNode, toNode);
                // The strict comparison from 0 keeps the earlier pair on ties and leaves the pair
                // null when all distances are 0.
                if (maxDist < curDist) {
                    maxDist = curDist;
                    maxPhyNodePair[0] = fromNode;
                    maxPhyNodePair[1] = toNode;
                }
            }
        }
        System.err.println("maxDist:" + maxDist);
        System.err.println("fromNode" + maxPhyNodePair[0].nodeName);
        System.err.println("toNode" + maxPhyNodePair[1].nodeName);

        // 确定最长路径的中点位置
        double meanDist = maxDist / 2;
        PhyloTreeNode pNode = commonAncestor(maxPhyNodePair[0], maxPhyNodePair[1]);
        double len_1 = leafNodeToParentDist(maxPhyNodePair[0], pNode);
        double len_2 = leafNodeToParentDist(maxPhyNodePair[1], pNode);

        System.err.println("len_1:" + len_1);
        System.err.println("len_2:" + len_2);

        PhyloTreeNode cummuIterNode;
        // The midpoint lies on the longer of the two paths to the common ancestor; with len_1 0.7
        // and len_2 0.3, half of 1.0 is 0.5, which falls on the 0.7 side.
        if (len_1 >= len_2) {
            cummuIterNode = maxPhyNodePair[0];
        } else {
            cummuIterNode = maxPhyNodePair[1];
        }

        double cummuDist = cummuIterNode.branchLen;
        // The walk stops at the first node whose summed path reaches meanDist; the midpoint then
        // lies on the edge above cummuIterNode.
        while (cummuDist < meanDist) {
            cummuIterNode = cummuIterNode.parent;
            cummuDist += cummuIterNode.branchLen;
        }

        System.err.println("meanDist:" + meanDist);
        System.err.println("cummuIterNode:" + cummuIterNode.nodeName);
        System.err.println("cummuDist:" + cummuDist);
        System.err.println("cummuIterNode.branchLen:" + cummuIterNode.branchLen);
        System.err.println("cummuDist-meanDist:" + (cummuDist - meanDist));

        // Example: a leaf of 0.2 under a node with edge 0.5, meanDist 0.5. cummuDist is 0.2, then
        // 0.7; the overshoot of 0.2 leaves 0.3 on the node's side, so the new root sits 0.2 + 0.3
        // = 0.5 from the leaf.
        return this.reRoot(rootNode, cummuIterNode.nodeName, cummuIterNode.branchLen - (cummuDist - meanDist));
    }

    /**
     * Works on a copy parsed from builtNwk text, so rootNode is untouched and internal names are
     * regenerated.
     */
    public PhyloTreeNode midPoints(PhyloTreeNode rootNode) throws IOException {
        return this.midPoints(this.builtNwk(rootNode).toString());
    }

    /**
     * Sums lengths from node_1 up to parentNode, leaving out parentNode's own edge; parentNode
     * must be a proper ancestor. A leaf of 0.2 under a node of 0.5 directly below parentNode gives
     * 0.7.
     */
    private double leafNodeToParentDist(PhyloTreeNode node_1, PhyloTreeNode parentNode) {
        double cummuLength = node_1.branchLen;
        while (node_1.parent != parentNode) {
            node_1 = node_1.parent;
            cummuLength += node_1.branchLen;
        }
        return cummuLength;
    }

    /**
     * Path length between two leaves through their nearest common ancestor.
     */
    private double leafNodeDist(PhyloTreeNode node_1, PhyloTreeNode node_2) {
        PhyloTreeNode pNode = commonAncestor(node_1, node_2);
        double len_1 = leafNodeToParentDist(node_1, pNode);
        double len_2 = leafNodeToParentDist(node_2, pNode);
        return len_1 + len_2;
    }

    /**
     * Climbs from node_1's parent until a node's leaves include node_2, so node_2 should be a
     * leaf; two leaves under the same parent give that parent.
     */
    private PhyloTreeNode commonAncestor(PhyloTreeNode node_1, PhyloTreeNode node_2) {

        PhyloTreeMan ptm = new PhyloTreeMan();

        PhyloTreeNode pNode = node_1.parent;
        while (true) {
            ArrayList<PhyloTreeNode> allLeafNode = new ArrayList<>();
            ptm.getLeaves(pNode, allLeafNode);
            if (allLeafNode.contains(node_2)) {
                break;
            }
            pNode = pNode.parent;
        }

        return pNode;
    }

    /**
     * A retained length of 0 puts the new root at the named node, its whole edge on the other side.
     */
    public PhyloTreeNode reRoot(String newickString, String nodeName) throws IOException {
        // A new instance parses the text, so this object's name counters do not advance.
        PhyloTreeMan ptm = new PhyloTreeMan();
        return this.reRoot(ptm.build(newickString), nodeName, 0);
    }

    public PhyloTreeNode reRoot(PhyloTreeNode oriNode, String nodeName, double retainBranchlength) {
        // Lookup returns the first pre-order match; for internal nodes the name is the Node_k
        // value from the same parse.
        PhyloTreeMan ptm = new PhyloTreeMan();
        PhyloTreeNode curNode = ptm.getNodeByName(oriNode, nodeName);
        // An unknown name returns the input unchanged.
        if (curNode == null) {
            System.err.println("...Do not find node with name: " + nodeName + " ...");
            return oriNode;
        }

        // A node with no parent, or with a nameless parent, is left in place and the input is
        // returned.
        if (curNode.parent == null || curNode.parent.nodeName == null) {
            System.err.println("...Nothing to do. ReRoot on Root...");
            return oriNode;
        }

        // 创建新的节点,并且变作root节点
        PhyloTreeNode reRootNode = new PhyloTreeNode();
        // reRootNode will hold the chosen node and the reversed rest of the tree as its children.
        reRootNode.nodeName = "Node_Root";
        reRootNode.children = new ArrayList<>();

        // 把该节点加入到reroot node中
        reRootNode.children.add(curNode);
        // The chosen node leaves its old parent's list first, so the reversal below cannot walk
        // back down into it.
        curNode.parent.children.remove(curNode);

        // Usually the whole old parent becomes the second child; only under a nameless grandparent
        // are the parent's remaining children moved up instead.
        if (curNode.parent.parent == null || curNode.parent.parent.nodeName != null) {
            reRootNode.children.add(curNode.parent);
        } else {
            reRootNode.children.addAll(curNode.parent.children);
        }

        // 反转节点
        ptm.revDirect(curNode.parent, curNode.nodeAnno, curNode.branchLen);
        // curNode.parent still points to the old parent here and is only reset below. With an edge
        // of 0.8 and retainBranchlength 0.5, curNode keeps 0.5 and the old parent gets 0.3. A
        // value of 0 puts the root at curNode; a missing length is not split.
        if (!Double.isNaN(curNode.branchLen)) {
            double splitBranchLen = curNode.branchLen - retainBranchlength;
            curNode.branchLen = retainBranchlength;
            curNode.parent.branchLen = splitBranchLen;
        }

        // fakeRoot plays the holder's part: builtNwk and the other writers skip a parentless node
        // and start from reRootNode.
        PhyloTreeNode fakeRoot = new PhyloTreeNode();
        fakeRoot.nodeName = "Node_Base";
        fakeRoot.children = new ArrayList<>();
        fakeRoot.children.add(reRootNode);
        reRootNode.parent = fakeRoot;

        curNode.parent = reRootNode;

        // The reversal moved nodes between lists without updating every parent link, so each link
        // is reset top-down from the child lists.
        ptm.fixParent(fakeRoot);
        // The old top of a rooted input is left with one child: join its two edges into one.
        ptm.pruneSingleChildNode(fakeRoot);

        // The returned holder is new; the old holder can no longer be reached from it.
        return fakeRoot;
    }

    /**
     * Sets each child's parent to the node whose list holds it, recursively; nodes with null or
     * empty lists end the descent.
     */
    private void fixParent(PhyloTreeNode curNode) {
        if (curNode.children == null || curNode.children.isEmpty()) {
            return;
        }
        for (PhyloTreeNode curChild : curNode.children) {
            curChild.parent = curNode;
            fixParent(curChild);
        }
    }

    /**
     * Turns the parent chain around one step per call: curNode takes the values passed up, hands
     * its old ones on, and adopts its former parent as a child.
     */
    private void revDirect(PhyloTreeNode curNode, String passAnno, double passLength) {
        PhyloTreeNode parentNode = curNode.parent;

        {
            // The annotation swap mirrors the length swap below: values move one edge down the old
            // path.
            String tmpAnno = curNode.nodeAnno;
            curNode.nodeAnno = passAnno;
            passAnno = tmpAnno;
        }

        {
            // With C:0.8 under X:0.4 under top node R, X takes 0.8 and passes 0.4 on to R.
            double tmpLength = curNode.branchLen;
            curNode.branchLen = passLength;
            passLength = tmpLength;
        }

        // The walk ends at the top node, whose parent is the holder, or at the holder; the top
        // node stays under the holder but still takes the passed values.
        if (parentNode == null || parentNode.parent == null) {
            return;
        }

        // curNode leaves its parent's list so that the parent can become its child without forming
        // a cycle.
        parentNode.children.remove(curNode);

        // Under a nameless grandparent the parent's other children are adopted directly, and the
        // parent itself is not added.
        if (parentNode.parent.nodeName == null) {
            curNode.children.addAll(parentNode.children);
        } else {

            // An emptied list is set to null, the leaf marker used throughout this class.
            if (parentNode.children.isEmpty()) {
                parentNode.children = null;
            }

            if (curNode.children == null) {
                curNode.children = new ArrayList<>();
            }
            curNode.children.add(parentNode);
            // The parent's old annotation and length now describe its edge to curNode, so they are
            // passed on.
            revDirect(parentNode, passAnno, passLength);

        }
    }

    /**
     * Collapses chains of one-child nodes by lifting the grandchildren into ptn. The removed
     * node's length and annotation are discarded, whereas pruneSingleChildNode adds lengths.
     */
    public void filterOneChildNode(PhyloTreeNode ptn) {
        if (ptn.children == null) {
            return;
        }

        if (ptn.children.size() == 1) {
            // A lone leaf child is kept, since lifting needs a child list.
            if (ptn.children.get(0).children == null) {
                return;
            }
            for (PhyloTreeNode curChild : ptn.children.get(0).children) {
                curChild.parent = ptn;
            }
            // ptn is checked again because the lifted list may itself hold a single child.
            ptn.children = ptn.children.get(0).children;
            
            //原地打转
            filterOneChildNode(ptn);
        } else {
            for (PhyloTreeNode curNode : ptn.children) {
                filterOneChildNode(curNode);
            }
        }
    }

    /**
     * Topology and leaf names only, without ';'; ((A:0.1,B:0.2)95:0.3,C) becomes ((A,B),C).
     */
    private StringBuilder builtCleanNwk(PhyloTreeNode curNode) {
        if (curNode.parent == null) {
            // A parentless node is the holder, so writing starts at its first child.
            return this.builtCleanNwk(curNode.children.get(0));
        } else if (curNode.children == null) {
            // 叶子节点
            StringBuilder curSb = new StringBuilder();
            curSb.append(curNode.nodeName);
            return curSb;
        } else {
            StringBuilder curSb = new StringBuilder();
            curSb.append("(");
            for (PhyloTreeNode curChildNode : curNode.children) {
                StringBuilder curChildSb = this.builtCleanNwk(curChildNode);
                curSb.append(curChildSb);
                curSb.append(",");
            }
            // Drops the comma after the last child, so this needs at least one child.
            curSb.deleteCharAt(curSb.length() - 1);
            curSb.append(")");
            return curSb;
        }
    }

    /**
     * From the holder, skips down to the first node with more than one child and writes that
     * node's children comma-separated, each by builtNwk, without enclosing parentheses or that
     * node's own label and length.
     */
    public StringBuilder buildNwk2(PhyloTreeNode curNode) {
        if (curNode.parent == null) {
            while (curNode.children.size() == 1) {
                curNode = curNode.children.get(0);
            }
            System.err.println("curNode:" + curNode.nodeName);
        }

        StringBuilder curSb = new StringBuilder();

        for (PhyloTreeNode curChildNode : curNode.children) {
            StringBuilder curChildSb = this.builtNwk(curChildNode);
            curSb.append(curChildSb);
            curSb.append(",");
        }
        if (curSb.charAt(curSb.length() - 1) == ',') {
            curSb.deleteCharAt(curSb.length() - 1);
        }
        return curSb;
    }

    /**
     * Newick with names, lengths and node annotations; NaN lengths are left out, internal Node_k
     * names are not written, and no ';' is added.
     */
    public StringBuilder builtNwk(PhyloTreeNode curNode) {
        if (curNode.parent == null) {
            curNode = curNode.children.get(0);
            System.err.println("curNode:" + curNode.nodeName);
            return this.builtNwk(curNode);
        }
        if (curNode.children == null) {
            // 叶子节点
            StringBuilder curSb = new StringBuilder();
            curSb.append(curNode.nodeName);
            if (!Double.isNaN(curNode.branchLen)) {
                curSb.append(":");
                // Double.toString writes small values in exponent form, e.g. 0.0000029901 as
                // 2.9901E-6; valuePattern in parseLen accepts e and E, so build reads them back.
                curSb.append(curNode.branchLen);
            }
            return curSb;
        } else {
            StringBuilder curSb = new StringBuilder();
            curSb.append("(");
            for (PhyloTreeNode curChildNode : curNode.children) {
                StringBuilder curChildSb = this.builtNwk(curChildNode);
                curSb.append(curChildSb);
                curSb.append(",");
            }
            curSb.deleteCharAt(curSb.length() - 1);
            curSb.append(")");
            // nodeAnno holds what parseLen took from after ')', such as the support value 63 in
            // )63:0.008 or an NHX block.
            if (curNode.nodeAnno != null) {
                curSb.append(curNode.nodeAnno);
            }

            if (!Double.isNaN(curNode.branchLen)) {
                curSb.append(":");
                curSb.append(curNode.branchLen);
            }

            return curSb;
        }
    }

    /**
     * Same as builtNwk, except that each internal node's generated name is written where builtNwk
     * writes its annotation.
     */
    private StringBuilder builtComplexNwk(PhyloTreeNode curNode) {
        if (curNode.parent == null) {
            return this.builtComplexNwk(curNode.children.get(0));
        } else if (curNode.children == null) {
            // 叶子节点
            StringBuilder curSb = new StringBuilder();
            curSb.append(curNode.nodeName);
            if (!Double.isNaN(curNode.branchLen)) {
                curSb.append(":");
                curSb.append(curNode.branchLen);
            }
            return curSb;
        } else {
            StringBuilder curSb = new StringBuilder();
            curSb.append("(");
            for (PhyloTreeNode curChildNode : curNode.children) {
                StringBuilder curChildSb = this.builtComplexNwk(curChildNode);
                curSb.append(curChildSb);
                curSb.append(",");
            }
            curSb.deleteCharAt(curSb.length() - 1);
            curSb.append(")");
            curSb.append(curNode.nodeName);

            if (!Double.isNaN(curNode.branchLen)) {
                curSb.append(":");
                curSb.append(curNode.branchLen);
            }

            return curSb;
        }
    }

    /**
     * Parses Newick text into nodes under a parentless holder and returns the holder. Each node
     * gets a span, Lpos to Rpos, of the text that describes it, and parseLen then fills in names
     * and lengths from those spans.
     */
    public PhyloTreeNode build(String inNewickStringS) throws IOException {
        inNewickStringS = inNewickStringS.trim();

        StringBuilder inNewickString = new StringBuilder(inNewickStringS);

        // Masks each [...] block with underscores of equal length, so brackets and commas inside
        // cannot be taken for structure while every position still matches the trimmed text that
        // parseLen reads.
        for (int curPos = 0; curPos < inNewickString.length(); curPos++) {
            char curStatus = inNewickString.charAt(curPos);
            if (curStatus == '[') {
                int startPos = curPos;
                StringBuilder replaceSb = new StringBuilder();
                // A '[' with no ']' is left unmasked, and the scan ends at the end of the text.
                while (curPos < inNewickString.length()) {
                    curStatus = inNewickString.charAt(curPos);
                    replaceSb.append('_');
                    if (curStatus == ']') {
                        inNewickString.replace(startPos, curPos + 1, replaceSb.toString());
                        break;
                    }
                    curPos++;
                }
            }
        }

        // Masks quoted text the same way: the quotes and any ( ) , space or tab inside become '_',
        // and other characters stay, so 'a,b' reads as _a_b_ and the comma cannot split the leaf.
        for (int curPos = 0; curPos < inNewickString.length(); curPos++) {
            char curStatus = inNewickString.charAt(curPos);
            if (curStatus == '\'') {
                int startPos = curPos;
                StringBuilder replaceSb = new StringBuilder();
                replaceSb.append('_');
                curPos++;
                while (curPos < inNewickString.length()) {
                    curStatus = inNewickString.charAt(curPos);
                    if (curStatus == '\'') {
                        replaceSb.append('_');
                        inNewickString.replace(startPos, curPos + 1, replaceSb.toString());
                        break;
                    } else if (curStatus == '(' || curStatus == ')' || curStatus == ',' || curStatus == ' ' || curStatus == '\t') {
                        replaceSb.append('_');
                    } else {
                        replaceSb.append(curStatus);
                    }
                    curPos++;
                }

            }
        }

        System.err.println("Mod:" + inNewickString);

        // The stack holds open subtrees; the holder sits at its bottom, so the outermost subtree
        // becomes its only child.
        Stack<PhyloTreeNode> bracketStack = new Stack<>();
        PhyloTreeNode rootNode = new PhyloTreeNode();
        rootNode.children = new ArrayList<>();
        rootNode.Lpos = 0;
        // The ';' is added only to the masked copy, which the scan below uses.
        if (inNewickString.charAt(inNewickString.length() - 1) != ';') {
            inNewickString.append(';');
        }
        bracketStack.push(rootNode);
        int curPos = 0;

        int size = inNewickString.length();
        while (curPos < size) {
            char curStatus = inNewickString.charAt(curPos);
            // A '(' opens a subtree whose Lpos is the parenthesis itself; its Rpos is set at the
            // matching ')'.
            if (curStatus == '(') {
                PhyloTreeNode curNode = new PhyloTreeNode();
                curNode.Lpos = curPos;
                bracketStack.push(curNode);
            } else if (curStatus == ',') {
                // A comma ends the child before it. That child is added as a leaf only when its
                // text holds no ')', since subtrees were attached when they closed.
                PhyloTreeNode parentNode = bracketStack.peek();

                // curP spans everything since the parent's '(', nested subtrees included, so its
                // last comma may lie inside one: at the comma before D in (A,(B,C),D the trailing
                // text is C), whose ')' prevents a leaf.
                String curP = inNewickString.substring(parentNode.Lpos + 1, curPos);

                int curLastCommaIndex = curP.lastIndexOf(",");
                if (curLastCommaIndex == -1) {
                    // 第一个夹心
                    if (!curP.contains(")")) {
                        PhyloTreeNode curNode = new PhyloTreeNode();
                        // The leaf starts right after the last '('.
                        curNode.Lpos = parentNode.Lpos + inNewickString.substring(parentNode.Lpos, curPos).lastIndexOf('(') + 1;
                        curNode.Rpos = curPos;

                        if (parentNode.children == null) {
                            parentNode.children = new ArrayList<>();
                        }
                        parentNode.children.add(curNode);
                        curNode.parent = parentNode;
                    }
                } else {
                    String lastCommaString = curP.substring(curLastCommaIndex + 1);
                    // A trailing segment without a ')' is a leaf that spans from just after the last
                    // comma to this comma.
                    if (lastCommaString.indexOf(')') == -1) {
                        // 后面不含")",直接添加

                        PhyloTreeNode curNode = new PhyloTreeNode();
                        curNode.Lpos = parentNode.Lpos + 1 + curLastCommaIndex + 1;
                        curNode.Rpos = curPos;

                        if (parentNode.children == null) {
                            parentNode.children = new ArrayList<>();
                        }
                        parentNode.children.add(curNode);
                        curNode.parent = parentNode;
                    }
                }
            }

            // A ')' closes the subtree on top of the stack and attaches it to the subtree below.
            if (curStatus == ')') {
                PhyloTreeNode curNode = bracketStack.pop();
                String curP = inNewickString.substring(curNode.Lpos + 1, curPos);
                if (curP.contains(",")) {
                    // The last child has no comma after it, so it is added here when it is a leaf.
                    // The text after the last ',' must then hold no ')'.
                    if (inNewickString.substring(inNewickString.substring(0, curPos).lastIndexOf(','), curPos).lastIndexOf(')') == -1) {
                        PhyloTreeNode lastNode = new PhyloTreeNode();
                        lastNode.Lpos = inNewickString.substring(0, curPos).lastIndexOf(',') + 1;
                        lastNode.Rpos = curPos;
                        if (curNode.children == null) {
                            curNode.children = new ArrayList<>();
                        }
                        curNode.children.add(lastNode);
                        lastNode.parent = curNode;
                    }
                    // Rpos is extended past ')' over any label and length, up to the next ( , ) or
                    // ;, e.g. over 63:0.0081 in )63:0.0081,.
                    curNode.Rpos = curPos + 1;

                    PhyloTreeNode parentNode = bracketStack.peek();

                    int endPos = 0;

                    String curRightP = inNewickString.substring(curNode.Rpos);
                    for (int curI = 0; curI < curRightP.length(); curI++) {
                        char curChar = curRightP.charAt(curI);
                        if (curChar == '(' || curChar == ',' || curChar == ')' || curChar == ';') {
                            endPos = curI;
                            break;
                        }
                    }

                    curNode.Rpos += endPos;

                    if (parentNode.children == null) {
                        parentNode.children = new ArrayList<>();
                    }
                    parentNode.children.add(curNode);

                    curNode.parent = parentNode;
                } else if (!curP.contains("(") || !curP.contains(")")) {
                    // With one child and no nested pair, as in (A), the whole inner text becomes a
                    // single leaf.
                    PhyloTreeNode singleNode = new PhyloTreeNode();
                    singleNode.Lpos = curNode.Lpos + 1;
                    singleNode.Rpos = curPos;
                    if (curNode.children == null) {
                        curNode.children = new ArrayList<>();
                    }
                    curNode.children.add(singleNode);
                    singleNode.parent = curNode;

                    curNode.Rpos = curPos + 1;
                    // This scan stops only at (, ) or ,; if none follows, endPos stays 0 and the
                    // span ends right after ')'.
                    int endPos = 0;
                    String curRightP = inNewickString.substring(curNode.Rpos);
                    System.err.println("curRightP:" + curRightP);
                    for (int curI = 0; curI < curRightP.length(); curI++) {
                        char curChar = curRightP.charAt(curI);
                        if (curChar == '(' || curChar == ',' || curChar == ')') {
                            endPos = curI;
                            break;
                        }
                    }
                    curNode.Rpos += endPos;

                    PhyloTreeNode parentNode = bracketStack.peek();

                    if (parentNode.children == null) {
                        parentNode.children = new ArrayList<>();
                    }
                    parentNode.children.add(curNode);
                    curNode.parent = parentNode;
                } else {

                    // Here the only child is a subtree closed earlier, as in the outer pair of
                    // ((A,B)), so only the span is set.
                    curNode.Rpos = curPos + 1;
                    int endPos = 0;
                    String curRightP = inNewickString.substring(curNode.Rpos);
                    System.err.println("curRightP:" + curRightP);
                    for (int curI = 0; curI < curRightP.length(); curI++) {
                        char curChar = curRightP.charAt(curI);
                        if (curChar == '(' || curChar == ',' || curChar == ')') {
                            endPos = curI;
                            break;
                        }
                    }
                    curNode.Rpos += endPos;

                    PhyloTreeNode parentNode = bracketStack.peek();

                    if (parentNode.children == null) {
                        parentNode.children = new ArrayList<>();
                    }
                    parentNode.children.add(curNode);
                    curNode.parent = parentNode;

                }

            }

            // Reaching ';' only prints a marker; the loop still runs to the end of the text.
            if (curStatus == ';') {
                System.err.println("OMG！！！！！");
            }

            curPos++;
        }

        // Spans come from the masked copy but are read from the trimmed input, which has the same
        // length, so brackets and quotes reach parseLen intact.
        parseLen(rootNode, inNewickStringS);

        return rootNode;
    }

    /**
     * Rebuilds a tree from tab rows whose column 0 is a node name and column 1 its parent's name,
     * as calcForPlot writes them.
     */
    public PhyloTreeNode readTreeTabFile(File inTreeTabFile) throws FileNotFoundException, IOException {
        BufferedReader br = new BufferedReader(new FileReader(inTreeTabFile));
        HashMap<String, String[]> nodeInfo = new HashMap<>();
        HashMap<String, ArrayList<String>> parent2Children = new HashMap<>();
        String inLine;
        while ((inLine = br.readLine()) != null) {
            String[] curInfoArr = inLine.split("\t");
            // A repeated name replaces the earlier row in nodeInfo while the child list keeps
            // both; calcForPlot numbers duplicate leaves with #2, #3, so its rows stay distinct.
            nodeInfo.put(curInfoArr[0], curInfoArr);
            if (parent2Children.containsKey(curInfoArr[1])) {
                parent2Children.get(curInfoArr[1]).add(curInfoArr[0]);
            } else {
                ArrayList<String> newChildRen = new ArrayList<>();
                newChildRen.add(curInfoArr[0]);
                parent2Children.put(curInfoArr[1], newChildRen);
            }
        }
        br.close();
        String rootNodeName = null;

        // The root is a parent name that has no row of its own, such as Root in calcForPlot
        // output; with several, the first in HashMap order wins, and with none the name stays
        // null.
        for (String curParent : parent2Children.keySet()) {
            if (!nodeInfo.containsKey(curParent)) {
                rootNodeName = curParent;
                break;
            }
        }

        PhyloTreeNode rootNode = new PhyloTreeNode();
        rootNode.nodeName = rootNodeName;

        this.buildTreeFromHashMap(rootNode, parent2Children, nodeInfo);

        return rootNode;
    }

    /**
     * Creates child nodes depth-first from parent2Children, reading length from column 2, nodeType
     * from column 3 and nodeAnno from column 6, the positions calcForPlot writes.
     */
    public void buildTreeFromHashMap(PhyloTreeNode rootNode, HashMap<String, ArrayList<String>> parent2Children, HashMap<String, String[]> nodeInfo) {
        System.err.println("rootNode.nodeName:" + rootNode.nodeName);
        if (parent2Children.containsKey(rootNode.nodeName)) {
            for (String curChild : parent2Children.get(rootNode.nodeName)) {
                PhyloTreeNode newChildNode = new PhyloTreeNode();
                newChildNode.nodeName = curChild;
                // Rows without a length column get defaultLen, which is NaN; a written NaN is read
                // back as NaN by parseDouble.
                if (nodeInfo.get(curChild).length > 2) {
                    newChildNode.branchLen = Double.parseDouble(nodeInfo.get(curChild)[2]);
                } else {
                    newChildNode.branchLen = defaultLen;
                }

                if (nodeInfo.get(curChild).length > 3) {
                    newChildNode.nodeType = nodeInfo.get(curChild)[3];
                }

                if (nodeInfo.get(curChild).length > 6) {
                    newChildNode.nodeAnno = nodeInfo.get(curChild)[6];
                }

                newChildNode.parent = rootNode;

                if (rootNode.children == null) {
                    ArrayList<PhyloTreeNode> newChildArr = new ArrayList<>();
                    newChildArr.add(newChildNode);
                    rootNode.children = newChildArr;
                } else {
                    rootNode.children.add(newChildNode);
                }

                this.buildTreeFromHashMap(newChildNode, parent2Children, nodeInfo);

            }
        }
    }

    /**
     * Writes one row per node in pre-order: name, parent name, length and annotation. String
     * concatenation makes the top row's parent, and any missing annotation, read as null.
     */
    public void parse2TabEngine(PhyloTreeNode curNode, File outTreeTabFile) throws IOException {
        BufferedWriter tabBw = new BufferedWriter(new FileWriter(outTreeTabFile));
        this.parse2Tab(curNode, tabBw);
        tabBw.close();
    }

    public void parse2Tab(PhyloTreeNode curNode, BufferedWriter bw) throws IOException {
        String parentNodeName = null;
        if (curNode.parent != null) {
            parentNodeName = curNode.parent.nodeName;
        }
        bw.write(curNode.nodeName + "\t" + parentNodeName + "\t" + curNode.branchLen + "\t" + curNode.nodeAnno);
        bw.newLine();
        if (curNode.children != null) {
            for (PhyloTreeNode curChildNode : curNode.children) {
                this.parse2Tab(curChildNode, bw);
            }
        }
    }

    /**
     * Depth-first and pre-order, returning the first node with the name, or null. Every node
     * visited needs a non-null name, which parseLen gives every node of a parsed tree.
     */
    public PhyloTreeNode getNodeByName(PhyloTreeNode curNode, String nodeName) {
        if (curNode.nodeName.equals(nodeName)) {
            return curNode;
        }
        if (curNode.children != null) {
            for (PhyloTreeNode curInNode : curNode.children) {
                PhyloTreeNode currFoundNode = getNodeByName(curInNode, nodeName);
                if (currFoundNode != null) {
                    return currFoundNode;
                }
            }

        }
        return null;
    }

    /**
     * Leaves under curNode in left-to-right order; a leaf passed in returns a list holding itself.
     */
    public ArrayList<PhyloTreeNode> parseChildLeaves(PhyloTreeNode curNode) {
        ArrayList<PhyloTreeNode> ptnArr = new ArrayList<>();
        getLeaves(curNode, ptnArr);
        return ptnArr;
    }

    /**
     * Only nodes with a null list count as leaves; an internal node with an empty list adds
     * nothing.
     */
    protected void getLeaves(PhyloTreeNode curNode, ArrayList<PhyloTreeNode> returnLeaves) {
        if (curNode.children != null) {
            for (PhyloTreeNode ptn : curNode.children) {
                getLeaves(ptn, returnLeaves);
            }
        } else {
            returnLeaves.add(curNode);
        }
    }

    /**
     * Every node under curNode, itself first, in pre-order.
     */
    public ArrayList<PhyloTreeNode> parseChild(PhyloTreeNode curNode) {
        ArrayList<PhyloTreeNode> ptnArr = new ArrayList<>();
        getChildren(curNode, ptnArr);
        return ptnArr;
    }

    protected void getChildren(PhyloTreeNode curNode, ArrayList<PhyloTreeNode> returnChild) {
        returnChild.add(curNode);

        if (curNode.children != null) {
            for (PhyloTreeNode ptn : curNode.children) {
                getChildren(ptn, returnChild);
            }
        }
    }

    /**
     * Chooses how calcForPlot sets x: Origin sums branch lengths from the top, Equal uses depth,
     * Cladogram moves every leaf to the deepest depth, and Proportional uses leaf counts.
     */
    public static enum TreeBranchTranForm {
        Origin,
        Equal,
        Cladogram,
        Proportional
    }

    /**
     * Instances start with Equal; quickPlotTree sets its own value.
     */
    private TreeBranchTranForm tranFormType = TreeBranchTranForm.Equal;

    public TreeBranchTranForm getTranFormType() {
        return tranFormType;
    }

    public void setTranFormType(TreeBranchTranForm tranFormType) {
        this.tranFormType = tranFormType;
    }

    /**
     * Y of the first leaf; each later leaf is one higher.
     */
    private float startPlotY = 1.0F;

    public float getStartPlotY() {
        return startPlotY;
    }

    public void setStartPlotY(float startPlotY) {
        this.startPlotY = startPlotY;
    }

    /**
     * Copied once at construction and again by each calcForPlotEignine, so a new startPlotY takes
     * effect on the next layout.
     */
    private float plotY = startPlotY;
    /**
     * Set at the start of each layout; calcForPlot reads it for Cladogram leaves.
     */
    private int maxDepth = Integer.MIN_VALUE;
    /**
     * Set at the start of each layout; calcForPlot reads it for Proportional positions.
     */
    private int totalLeaf = Integer.MIN_VALUE;

    private int unnamedNodeCount = 0;
    private int unnameLeafCount = 0;
    /**
     * Length given to a node whose text has none; the writers leave NaN lengths out.
     */
    private double defaultLen = Double.NaN;

    /**
     * Lays out the tree in a fixed order: depths first, since maxDepth is read from them, then the
     * leaf count, then the rows written by calcForPlot. plotY and the duplicate-name counts are
     * reset so each file starts fresh.
     */
    public void calcForPlotEignine(PhyloTreeNode curNode, File treePlotFile) throws IOException {
        plotY = startPlotY;
        calcDepth(curNode);
        maxDepth = getMaxDeepNode(curNode).depthX;
        totalLeaf = this.parseChildLeaves(curNode).size();

        BufferedWriter bw = new BufferedWriter(new FileWriter(treePlotFile));
        dupLeafNameFix.clear();
        this.calcForPlot(curNode, bw);
        bw.close();
    }

    /**
     * Sums lengths from curNode up to the top, counting NaN as 0; a leaf of 0.2 under a node of
     * 0.5 under a NaN top gives 0.7.
     */
    private double getCumBranchLen(PhyloTreeNode curNode) {

        if (curNode.parent == null) {
            if (Double.isNaN(curNode.branchLen)) {
                return 0;
            } else {
                return curNode.branchLen;
            }

        } else {
            if (Double.isNaN(curNode.branchLen)) {
                return getCumBranchLen(curNode.parent);
            } else {
                return curNode.branchLen + getCumBranchLen(curNode.parent);
            }
        }

    }

    /**
     * Counts how often each leaf name has been written in the current layout, so repeats get
     * distinct row names.
     */
    HashMap<String, Integer> dupLeafNameFix = new HashMap<>();

    // inner Algorithm
    private float calcForPlot(PhyloTreeNode curNode, BufferedWriter bw) throws IOException {
        // nodeType is recorded here and read later by madPoints.
        if (curNode.children == null) {
            curNode.nodeType = "Leaf";
            float curPlotX = curNode.depthX;
            if (tranFormType == TreeBranchTranForm.Origin) {
                // Origin: x is the node's summed path length from the top.
                curPlotX = (float) getCumBranchLen(curNode);
                if (curPlotX == 0) {
                    DevTools.recordLog("Encounter Branch Length=0, which is NOT suitable for TreeBranchTranForm.Origin. \n Please use other TreeBranchTranForm");
                    // Float.MIN_VALUE is the smallest positive float, so such a leaf lies just off
                    // x = 0.
                    curPlotX = Float.MIN_VALUE;
                }
            } else if (tranFormType == TreeBranchTranForm.Equal) {
                // 默认即可
            } else if (tranFormType == TreeBranchTranForm.Cladogram) {
                // Cladogram: all leaves line up at the deepest depth, while internal nodes keep
                // their own depth.
                curPlotX = maxDepth;
            } else if (tranFormType == TreeBranchTranForm.Proportional) {
                // Proportional: leaves sit at totalLeaf, and internal nodes are placed by their
                // leaf count below.
                curPlotX = totalLeaf;
            }
            String plotName = curNode.nodeName;
            // The first A keeps its name, the next becomes A#2, then A#3.
            if (dupLeafNameFix.containsKey(curNode.nodeName)) {
                dupLeafNameFix.put(curNode.nodeName, dupLeafNameFix.get(curNode.nodeName) + 1);
                plotName = curNode.nodeName + "#" + dupLeafNameFix.get(curNode.nodeName);
            } else {
                dupLeafNameFix.put(curNode.nodeName, 1);
            }
            // Row columns: name, parent name, length, type, x, y, annotation; a leaf always has a
            // parent, at least the holder.
            bw.write(plotName + "\t" + curNode.parent.nodeName + "\t" + curNode.branchLen + "\t" + curNode.nodeType + "\t" + curPlotX + "\t" + this.plotY + "\t" + curNode.nodeAnno);
            bw.newLine();

            // Returns plotY before incrementing, so leaves get startPlotY, +1, +2 in left-to-right
            // order.
            return this.plotY++;
        } else {
            ArrayList<Float> curIntArr = new ArrayList<>();
            for (PhyloTreeNode inNode : curNode.children) {
                curIntArr.add(this.calcForPlot(inNode, bw));
            }

            // An internal node's y is the mean of its children's y values, not of all its leaves:
            // children at 1 and 2 give 1.5, and 1.5 beside a leaf at 3 gives 2.25.
            float sum = 0;
            for (float curInt : curIntArr) {
                sum += curInt;
            }

            curNode.nodeType = "Node";
            float curPlotX = curNode.depthX;
            if (tranFormType == TreeBranchTranForm.Origin) {
                curPlotX = (float) this.getCumBranchLen(curNode);
            } else if (tranFormType == TreeBranchTranForm.Equal) {
                // 默认即可
            } else if (tranFormType == TreeBranchTranForm.Cladogram) {
                // 默认即可
            } else if (tranFormType == TreeBranchTranForm.Proportional) {
                // With 5 leaves in total, a node over 2 of them sits at x = 3, and one over all 5
                // at x = 0.
                curPlotX = totalLeaf - this.parseChildLeaves(curNode).size();
            }

            // The holder has no parent and is written with Root as its parent name, which
            // readTreeTabFile then takes as the root.
            if (curNode.parent != null) {
                bw.write(curNode.nodeName + "\t" + curNode.parent.nodeName + "\t" + curNode.branchLen + "\t" + curNode.nodeType + "\t" + curPlotX + "\t" + sum / curIntArr.size() + "\t" + curNode.nodeAnno);
            } else {
                bw.write(curNode.nodeName + "\tRoot\t" + curNode.branchLen + "\t" + curNode.nodeType + "\t" + curPlotX + "\t" + sum / curIntArr.size() + "\t" + curNode.nodeAnno);
            }

            bw.newLine();
            return sum / curIntArr.size();
        }
    }

    /**
     * bracketValuePattern matches a length followed by a bracketed number. valuePattern matches a
     * plain or exponent number.
     */
    Pattern bracketValuePattern = Pattern.compile("(.*)\\[([\\d.]+)\\]");
    Pattern valuePattern = Pattern.compile("[.eE\\d-+]+");

    /**
     * Walks the tree in post-order, filling names, lengths and annotations from each node's [Lpos,
     * Rpos) span. A missing length becomes defaultLen (NaN). Unnamed leaves become Leaf_0, Leaf_1
     * and so on, and every internal node, the holder included, is named Node_k. Both counters live
     * on the instance and are never reset, so a second build on the same object continues the
     * numbering.
     */
    public void parseLen(PhyloTreeNode curNode, String inNewickString) throws IOException {
        if (curNode.children == null) {
            // 处理叶节点信息

            String curNodeInfo = inNewickString.substring(curNode.Lpos, curNode.Rpos);
            // An NHX block at the end, such as [&&NHX:S=x], is kept whole in nodeAnno and cut from
            // the text.
            if (curNodeInfo.endsWith("]") && curNodeInfo.contains("[&&NHX:")) {
                int annoIndex = curNodeInfo.indexOf("[");
                curNode.nodeAnno = curNodeInfo.substring(annoIndex);
                curNodeInfo = curNodeInfo.substring(0, annoIndex);
            }

            // The last ':' is taken, so a name containing colons stays whole: mRNA:X:0.5 gives
            // name mRNA:X and length 0.5.
            int lenIndex = curNodeInfo.lastIndexOf(':');
            if (lenIndex == -1) {
                curNode.branchLen = defaultLen;
                // Surrounding single quotes are stripped here; the masking in build does not touch
                // this text, so spaces and commas inside quotes stay in the name.
                if (curNodeInfo.length() > 1 && curNodeInfo.charAt(0) == '\'' && curNodeInfo.charAt(curNodeInfo.length() - 1) == '\'') {
                    curNodeInfo = curNodeInfo.substring(1, curNodeInfo.length() - 1);
                }
                curNode.nodeName = curNodeInfo;
            } else {
                String branchLenInfo = curNodeInfo.substring(lenIndex + 1);
                Matcher curMatcher = bracketValuePattern.matcher(branchLenInfo);
                // A length such as 0.5[95] gives length 0.5 and nodeAnno 95.
                if (curMatcher.matches()) {
                    curNode.branchLen = Double.parseDouble(curMatcher.group(1));
                    curNode.nodeAnno = curMatcher.group(2);
                    String curNodeName = curNodeInfo.substring(0, lenIndex);
                    if (curNodeName.length() > 1 && curNodeName.charAt(0) == '\'' && curNodeName.charAt(curNodeName.length() - 1) == '\'') {
                        curNodeName = curNodeName.substring(1, curNodeName.length() - 1);
                    }
                    curNode.nodeName = curNodeName;
                } else {
                    Matcher curValueMatcher = valuePattern.matcher(branchLenInfo);
                    if (curValueMatcher.matches()) {
                        curNode.branchLen = Double.parseDouble(branchLenInfo);
                        String curNodeName = curNodeInfo.substring(0, lenIndex);
                        if (curNodeName.length() > 1 && curNodeName.charAt(0) == '\'' && curNodeName.charAt(curNodeName.length() - 1) == '\'') {
                            curNodeName = curNodeName.substring(1, curNodeName.length() - 1);
                        }
                        curNode.nodeName = curNodeName;
                    } else {
                        // When the part after the last ':' is not a number, the whole text is the
                        // name and there is no length, so mRNA:X stays one name.
                        curNode.branchLen = defaultLen;
                        if (curNodeInfo.length() > 1 && curNodeInfo.charAt(0) == '\'' && curNodeInfo.charAt(curNodeInfo.length() - 1) == '\'') {
                            curNodeInfo = curNodeInfo.substring(1, curNodeInfo.length() - 1);
                        }
                        curNode.nodeName = curNodeInfo;
                    }
                }
            }

            // A blank name becomes Leaf_n, numbered in the order leaves are parsed.
            if (curNode.nodeName.matches("\\s*")) {
                curNode.nodeName = "Leaf_" + (unnameLeafCount++);
            }
        } else {
            // Children come first, so internal numbering is post-order and the first subtree to
            // close is Node_0.
            for (PhyloTreeNode inNode : curNode.children) {
                this.parseLen(inNode, inNewickString);
            }

            String curNodeInfo = inNewickString.substring(curNode.Lpos, curNode.Rpos);

            // Only the text after the span's last ')' describes this node: label, length or
            // annotation.
            int lastBractIndex = curNodeInfo.lastIndexOf(')');
            String curAnnoInfo = curNodeInfo.substring(lastBractIndex + 1);

            // An NHX block is split off as for leaves.
            if (curAnnoInfo.endsWith("]") && curAnnoInfo.contains("[&&NHX:")) {
                int annoIndex = curAnnoInfo.indexOf("[");
                curNode.nodeAnno = curAnnoInfo.substring(annoIndex);
                curAnnoInfo = curAnnoInfo.substring(0, annoIndex);

                System.err.println("Encounter Anno:" + curAnnoInfo);
                System.err.println("Encounter curNode.nodeAnno:" + curNode.nodeAnno);

            }

            boolean containLen = false;
            if (curAnnoInfo.contains(":")) {
                containLen = true;
            }

            // 63:0.008 splits into 63 and 0.008; text without ':' gives one piece.
            String[] curInfo = curAnnoInfo.split(":");

            // The generated name is always given; a label from the text goes to nodeAnno, never to
            // nodeName.
            curNode.nodeName = "Node_" + (unnamedNodeCount++);
            if (curInfo.length == 2) {
                if (!curInfo[0].matches("\\s*")) {
                    StringBuilder nodeAnnoSb = new StringBuilder();
                    StringBuilder nodeStyleSb = new StringBuilder();
                    // Characters outside [...] go to nodeAnno and bracketed parts to nodeStyle:
                    // a[b] gives nodeAnno a and nodeStyle [b].
                    for (int curPos = 0; curPos < curInfo[0].length(); curPos++) {
                        char curChar = curInfo[0].charAt(curPos);

                        if (curChar == '[') {
                            while (curPos < curInfo[0].length()) {
                                curChar = curInfo[0].charAt(curPos);
                                nodeStyleSb.append(curChar);
                                if (curChar == ']') {
                                    break;
                                }
                                curPos++;
                            }
                        } else {
                            nodeAnnoSb.append(curChar);
                        }
                    }
                    if (nodeAnnoSb.length() > 0) {
                        curNode.nodeAnno = nodeAnnoSb.toString();
                    }
                    if (nodeStyleSb.length() > 0) {
                        curNode.nodeStyle = nodeStyleSb.toString();
                    }

                }

                // An empty length after ':' means no length.
                if (curInfo[1].matches("^\\s*$")) {
                    curNode.branchLen = defaultLen;
                } else {
                    String branchLenInfo = curInfo[1];
                    Matcher curMatcher = bracketValuePattern.matcher(branchLenInfo);
                    if (curMatcher.matches()) {
                        curNode.branchLen = Double.parseDouble(curMatcher.group(1));
                        curNode.nodeAnno = curMatcher.group(2);
                    } else {
                        curNode.branchLen = Double.parseDouble(branchLenInfo);
                    }

                }
            } else if (containLen) {
                // With more than one ':' in the text, only the second piece is parsed as the
                // length and no label is kept.
                String branchLenInfo = curInfo[1];
                Matcher curMatcher = bracketValuePattern.matcher(branchLenInfo);
                if (curMatcher.matches()) {
                    curNode.branchLen = Double.parseDouble(curMatcher.group(1));
                    curNode.nodeAnno = curMatcher.group(2);
                } else {
                    curNode.branchLen = Double.parseDouble(branchLenInfo);
                }

            } else {
                // With no ':' the text is a label only and the length is NaN, as for poales in
                // (A,B)poales.
                DevTools.VarPrint("curInfo:", curInfo);

                if (!curInfo[0].matches("\\s*")) {
                    StringBuilder nodeAnnoSb = new StringBuilder();
                    StringBuilder nodeStyleSb = new StringBuilder();
                    for (int curPos = 0; curPos < curInfo[0].length(); curPos++) {
                        char curChar = curInfo[0].charAt(curPos);

                        if (curChar == '[') {
                            while (curPos < curInfo[0].length()) {
                                curChar = curInfo[0].charAt(curPos);
                                nodeStyleSb.append(curChar);
                                if (curChar == ']') {
                                    break;
                                }
                                curPos++;
                            }
                        } else {
                            nodeAnnoSb.append(curChar);
                        }
                    }
                    if (nodeAnnoSb.length() > 0) {
                        curNode.nodeAnno = nodeAnnoSb.toString();
                    }
                    if (nodeStyleSb.length() > 0) {
                        curNode.nodeStyle = nodeStyleSb.toString();
                    }
                }
                curNode.branchLen = defaultLen;

            }

        }

    }

    /**
     * Nesting level used by printPhyloTrace; it is only ever increased.
     */
    int printDepth = 0;

    /**
     * Debug print of each child's span together with the text between it and the neighbouring
     * commas on either side, descending into subtrees.
     */
    private void printPhyloTrace(PhyloTreeNode curNode, String inNewickString) {
        printDepth++;
        for (PhyloTreeNode inNode : curNode.children) {
            String leftS = inNewickString.substring(inNode.parent.Lpos, inNode.Lpos);
            int leftStart = leftS.lastIndexOf(',');

            String rightS = inNewickString.substring(inNode.Rpos, inNode.parent.Rpos + 1);
            int rightEnd = rightS.indexOf(',');

            if (leftStart != -1) {
                System.err.println("Left: " + leftS.substring(leftStart + 1));
            } else {
                System.err.println("Left: " + leftS);
            }

            System.err.println(printDepth + " " + inNewickString.substring(inNode.Lpos, inNode.Rpos + 1));

            if (rightEnd != -1) {
                System.err.println("Right: " + rightS.substring(0, rightEnd));
            } else {
                System.err.println("Right: " + rightS);
            }

            if (inNode.children != null) {
                this.printPhyloTrace(inNode, inNewickString);

            }
        }
    }

    /**
     * Depth is counted in edges from the parentless node at 0, so a leaf under the top node of a
     * parsed tree is at 2. The node passed in must have a child list.
     */
    private void calcDepth(PhyloTreeNode curNode) {
        if (curNode.parent == null) {
            curNode.depthX = 0;
        } else {
            curNode.depthX = curNode.parent.depthX + 1;
        }

        for (PhyloTreeNode inNode : curNode.children) {
            if (inNode.children != null) {
                calcDepth(inNode);
            } else {
                inNode.depthX = curNode.depthX + 1;
            }
        }

    }

    /**
     * Deepest leaf below curNode; the strict comparison keeps the first of equal depths.
     */
    private PhyloTreeNode getMaxDeepNode(PhyloTreeNode curNode) {

        if (curNode.children == null) {
            return curNode;
        }

        ArrayList<PhyloTreeNode> allLeafNode = new ArrayList<>();

        for (PhyloTreeNode inNode : curNode.children) {
            if (inNode.children != null) {
                allLeafNode.add(getMaxDeepNode(inNode));
            } else {
                allLeafNode.add(inNode);
            }
        }

        int curMaxDepth = 0;
        // This placeholder is returned if no leaf is deeper than 0.
        PhyloTreeNode maxNode = new PhyloTreeNode();
        for (PhyloTreeNode curLeafNode : allLeafNode) {
            if (curMaxDepth < curLeafNode.depthX) {
                curMaxDepth = curLeafNode.depthX;
                maxNode = curLeafNode;
            }
        }
        return maxNode;
    }

}
