package brasalor.bioDoer.JIGplotToolkit.newickParser;

import java.io.File;
import java.io.IOException;

import jigplot.engine.JIGBasePanel;
import jigplot.engine.JIGSubPanel;

public class PhyloTreeViewControl {

    //~ Instance fields --------------------------------------------------------

    String curNwk;

    JIGBasePanel jigPanel;

    PhyloTreeMan.TreeBranchTranForm branchTransform;

    //~ Methods ----------------------------------------------------------------

    public JIGSubPanel showTree() throws IOException, Exception {
        PhyloTreeMan ptm = new PhyloTreeMan();
        PhyloTreeNode rootNode = ptm.build(curNwk);
        // Cladogram layout ignores the branch lengths. The branchTransform field is not consulted.
        ptm.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Cladogram);
        // The plot table is written to this fixed absolute path, which is overwritten on every
        // call and must be writable.
        File TreePlotFileReInit = new File("C:\\Users\\user\\Desktop\\PhyloTree.Plot.ReInit.xls");
        ptm.calcForPlotEignine(rootNode, TreePlotFileReInit);

        PhyloTreeView ptv = new PhyloTreeView();

        JIGSubPanel curTreePanel = ptv.showTree(TreePlotFileReInit, jigPanel);
        return curTreePanel;
    }

    public static void main(String[] args) throws IOException, Exception {
        PhyloTreeViewControl ptvc = new PhyloTreeViewControl();
        // curNwk and jigPanel are never assigned here, so this runs with both null.
        ptvc.showTree();
    }
}
