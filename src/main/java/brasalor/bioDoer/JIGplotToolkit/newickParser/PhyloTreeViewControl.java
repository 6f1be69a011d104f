/*
 * Builds a tree from curNwk, lays it out as a cladogram through a temporary file, and returns the
 * sub-panel PhyloTreeView draws on jigPanel. curNwk and jigPanel must be set before showTree. main
 * reads the Newick file named by the first argument and shows the result.
 */
package brasalor.bioDoer.JIGplotToolkit.newickParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGSubPanel;
import jigplot.OtherTools.JIGUtils;

public class PhyloTreeViewControl {

    //~ Instance fields --------------------------------------------------------

    String curNwk;

    JIGBasePanel jigPanel;

    PhyloTreeMan.TreeBranchTranForm branchTransform;

    //~ Methods ----------------------------------------------------------------

    public JIGSubPanel showTree() throws IOException, Exception {
        PhyloTreeMan ptm = new PhyloTreeMan();
        PhyloTreeNode rootNode = ptm.build(curNwk);
        ptm.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Cladogram);
        File treePlotFile = File.createTempFile("TBtools", "tree");
        ptm.calcForPlotEignine(rootNode, treePlotFile);

        PhyloTreeView ptv = new PhyloTreeView();

        return ptv.showTree(treePlotFile, jigPanel);
    }

    public static void main(String[] args) throws IOException, Exception {
        PhyloTreeViewControl ptvc = new PhyloTreeViewControl();
        // The whole file becomes one string with its line breaks kept.
        ptvc.curNwk = new String(Files.readAllBytes(new File(args[0]).toPath()));
        ptvc.jigPanel = new JIGBasePanel(800, 600);
        JIGUtils.quickShow(ptvc.showTree());
    }
}
