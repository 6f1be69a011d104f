package brasalor.bioDoer.JIGplotToolkit.newickParser;

import java.util.ArrayList;

/**
 * One node of a parsed Newick tree. children == null marks a leaf; a NaN branchLen marks a
 * missing length.
 */
public class PhyloTreeNode {

    public ArrayList<PhyloTreeNode> children;
    /**
     * MAD finds each node's parent index through this link.
     */
    public PhyloTreeNode parent;
    public String nodeName;
    /** Support value or label after ')', or an NHX block. */
    public String nodeAnno;
    /** "Leaf" or "Node", set when the plot table is made or read. */
    public String nodeType;
    /** The [...] part of an internal label. */
    public String nodeStyle;
    /**
     * MAD.nwk2tree reads a NaN length as 0.
     */
    public double branchLen = Double.NaN;
    /** The node's span in the Newick string. */
    public int Lpos, Rpos;
    public int depthX;
}
