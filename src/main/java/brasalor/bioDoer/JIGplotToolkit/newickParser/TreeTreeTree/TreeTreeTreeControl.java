package brasalor.bioDoer.JIGplotToolkit.newickParser.TreeTreeTree;

import java.io.File;

import brasalor.bioDoer.JIGplotToolkit.newickParser.PhyloTreeMan;
import sybeLia.FileTools;

/**
 * Shows the tree of a Newick file in a window.
 */
public class TreeTreeTreeControl {

    private File inFile;

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public void process() throws Exception {
        // The whole file is read into one string and handed to quickPlotTree.
        new PhyloTreeMan().quickPlotTree(FileTools.fileToString(inFile));
    }
}
