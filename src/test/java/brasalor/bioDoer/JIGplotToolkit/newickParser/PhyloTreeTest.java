/*
 * Exercises Newick parsing, writing, subtree extraction and the three re-rooting methods of
 * PhyloTreeMan, then drives the window and command-line tools built on them. Two helpers turn a
 * tree into facts that can be compared: distances gives every leaf-pair path length, so a
 * re-rooted tree can be checked to keep all distances, and rootSplit names the leaves on each side
 * of the top split. The tool tests write a Newick file into the temporary folder, run the tool,
 * then inspect shown frames, drawn text elements or captured console output.
 */
package brasalor.bioDoer.JIGplotToolkit.newickParser;

import brasalor.Trial.MadPhylogeneticRooting;
import brasalor.bioDoer.JIGplotToolkit.newickParser.TreeTreeTree.TreeTreeTreeControl;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import jigplot.engine.JIGConstants;
import jigplot.engine.JIGElement;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import testutil.Capture;
import testutil.Gui;
import static org.junit.Assert.*;

public class PhyloTreeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new PhyloTreeTest for each test method, so each test gets its own parser.
     */
    private final PhyloTreeMan ptm = new PhyloTreeMan();

    /** Leaf-to-leaf path lengths, keyed "X-Y". */
    private HashMap<String, Double> distances(PhyloTreeNode root) {
        // Keys are ordered pairs and a leaf is also paired with itself, so both "A-B" and "B-A"
        // appear, and "A-A" maps to 0.
        HashMap<String, Double> d = new HashMap<>();
        for (PhyloTreeNode a : ptm.parseChildLeaves(root)) {
            for (PhyloTreeNode b : ptm.parseChildLeaves(root)) {
                double sum = 0;
                // up maps a and each of its ancestors to the path length from a up to that node.
                HashMap<PhyloTreeNode, Double> up = new HashMap<>();
                double acc = 0;
                for (PhyloTreeNode n = a; n != null; n = n.parent) {
                    up.put(n, acc);
                    // The length is added after the put, so a node's own branch counts only once
                    // the walk goes above it; a NaN length, as on a root with none, counts as 0.
                    acc += Double.isNaN(n.branchLen) ? 0 : n.branchLen;
                }
                PhyloTreeNode n = b;
                // Climbing from b stops at the first node on a's ancestor chain, their lowest
                // common ancestor, adding b-side branches on the way.
                while (!up.containsKey(n)) {
                    sum += n.branchLen;
                    n = n.parent;
                }
                // Example for ((A:1,B:2)95:0.5,C:3,D:1): up from A is {A:0, inner:1, root:1.5};
                // from C the loop adds 3 and stops at the root, so A-C = 3 + 1.5 = 4.5.
                d.put(a.nodeName + "-" + b.nodeName, sum + up.get(n));
            }
        }
        return d;
    }

    /** The leaf names on each side of the top split, sorted. */
    private String rootSplit(PhyloTreeNode holder) {
        PhyloTreeNode top = holder;
        // Steps down through one-child holder nodes so that a root wrapped in such a node still
        // yields its real top split.
        while (top.children.size() == 1) {
            top = top.children.get(0);
        }
        // The top split must be binary, so an unrooted three-way root fails here instead of giving
        // a partial answer.
        assertEquals(2, top.children.size());
        String[] sides = new String[2];
        for (int i = 0; i < 2; i++) {
            String[] names = ptm.parseChildLeaves(top.children.get(i)).stream().map(x -> x.nodeName).sorted().toArray(String[]::new);
            sides[i] = String.join(",", names);
        }
        // Sorting both sides makes the result independent of child order, e.g. "A|B,C,D" for a
        // tree rooted at A.
        Arrays.sort(sides);
        return sides[0] + "|" + sides[1];
    }

    @Test
    public void parsesAndWritesSupportAndLengths() throws Exception {
        // The expected text has no trailing semicolon, so the round trip checks that builtNwk
        // writes the tree without one.
        String nwk = "((A:1.0,B:2.0)95:0.5,C:3.0,D:1.0)";
        assertEquals(nwk, ptm.builtNwk(ptm.build(nwk + ";")).toString());
        // The subtree for {A, C} must list its leaves as A then C.
        PhyloTreeNode sub = ptm.getSubTree(nwk + ";", new HashSet<>(Arrays.asList("A", "C")));
        assertEquals(Arrays.asList("A", "C"), Arrays.asList(ptm.parseChildLeaves(sub).stream().map(x -> x.nodeName).toArray()));
        // (A,B) empties; the single-child node above C after it is merged too
        sub = ptm.getSubTree("(((A:1,B:1):1,((C:1):1,D:1):1):1,E:1);", new HashSet<>(Arrays.asList("C", "D", "E")));
        PhyloTreeNode c = ptm.parseChildLeaves(sub).stream().filter(x -> x.nodeName.equals("C")).findFirst().get();
        assertEquals(2, c.parent.children.size());
        // E stays at 1.0, D keeps 1.0, C becomes 1 + 1 = 2.0, and the (C,D) edge becomes 1 + 1 =
        // 2.0 once the node left with the single child (C,D) is merged.
        assertEquals("((C:2.0,D:1.0):2.0,E:1.0)", ptm.builtNwk(sub).toString());
    }

    @Test
    public void reRootAtLeafKeepsDistances() throws Exception {
        // The first input has a three-way root, the second a binary root whose two 0.5 edges meet
        // between the (A,B) and (C,D) ancestors.
        String[] inputs = {"((A:1,B:2)95:0.5,C:3,D:1);", "((A:1,B:2)95:0.5,(C:3,D:1)80:0.5);"};
        for (String nwk : inputs) {
            HashMap<String, Double> before = distances(ptm.build(nwk));
            PhyloTreeNode rerooted = ptm.reRoot(nwk, "A");
            // Keeping every distance means the rooted input's two 0.5 root edges must be joined
            // into one edge of 1.0.
            assertEquals(before, distances(rerooted));
            // Rooting at leaf A must leave A alone on one side of the top split.
            assertEquals("A|B,C,D", rootSplit(rerooted));
        }
    }

    @Test
    public void midpointRootsRootedInputWithoutSingleChildNodes() throws Exception {
        // longest path C-B = 3 + 1 + 2 = 6: its middle lies 3 from C, at the C end of the central edge
        String nwk = "((A:1,B:2)95:0.5,(C:3,D:1)80:0.5);";
        PhyloTreeNode mid = ptm.midPoints(nwk);
        assertEquals(distances(ptm.build(nwk)), distances(mid));
        String out = ptm.builtNwk(mid).toString();
        // The old root, after losing one side, must not remain as a node wrapping only (A,B).
        assertFalse(out, out.contains("((A:1.0,B:2.0)95:0.5)"));
        // The new root sits on the path next to C, so C stands alone against A, B and D.
        assertEquals("A,B,D|C", rootSplit(mid));
    }

    @Test
    public void madRootsAClockLikeTreeAtItsCentre() throws Exception {
        // (A,B) and (C,D) are 1 from their ancestors, which are 2 apart: the clock root is midway
        PhyloTreeNode mad = ptm.madPoints("(A:1,B:1,(C:1,D:1)90:2);");
        assertEquals("A,B|C,D", rootSplit(mad));
        // The A-C path, 1 + 2 + 1 = 4, must survive the re-rooting.
        assertEquals(4.0, distances(mad).get("A-C"), 1e-9);
    }

    @Test
    public void treeTreeTreeOpensTheTreeWindow() throws Exception {
        File f = tmp.newFile("t.nwk");
        Files.write(f.toPath(), "((A:1,B:2):0.5,C:3);".getBytes());
        // process is expected to open at least one visible frame for the file's tree.
        TreeTreeTreeControl t = new TreeTreeTreeControl();
        t.setInFile(f);
        t.process();
        boolean shown = false;
        // Every visible frame is disposed so that later tests do not find it still showing.
        for (Frame fr : Frame.getFrames()) {
            if (fr.isVisible()) {
                shown = true;
                fr.dispose();
            }
        }
        assertTrue(shown);
    }

    @Test
    public void phyloTreeViewControlShowsTheTreeOfItsFile() throws Exception {
        File f = tmp.newFile("t.nwk");
        Files.write(f.toPath(), "((A:1,B:2):0.5,C:3);\n".getBytes());
        // Gui.graph waits for the "Graph" window that main is expected to show, closes it and
        // returns its drawn elements.
        PhyloTreeViewControl.main(new String[]{f.getPath()});
        HashSet<String> texts = new HashSet<>();
        for (JIGElement e : Gui.graph()) {
            // Non-text elements add "", so only text elements can supply the leaf names looked
            // for.
            texts.add(e.getElementType() == JIGConstants.ElementType.Text ? e.getText().trim() : "");
        }
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("A", "B", "C")));
    }

    @Test
    public void findBestForkerCliPrintsForkersOrHelp() throws Exception {
        File nwk = tmp.newFile("t.nwk");
        // T1 and X1 are sisters, with background taxa B1 to B5 in the other clades.
        Files.write(nwk.toPath(), "(((T1:1,X1:1):1,(B1:1,B2:1):1):1,(B3:1,B4:1):1,B5:1);".getBytes());
        File bg = tmp.newFile("bg.txt");
        // Only the first line has a second column.
        Files.write(bg.toPath(), "B1 100\nB2\nB3\nB4\nB5\n".getBytes());
        String out = Capture.output(() -> FindBestForkerRootTree.main(new String[]{"--nwkFile", nwk.getPath(),
            "--background", bg.getPath(), "--targetID", "T1", "--plot", "false"}));
        // For target T1 the result is expected to be the clade T1 with X1.
        assertTrue(out, out.contains("Best Forker Result:T1 ==> T1,X1"));
        out = Capture.output(() -> FindBestForkerRootTree.main(new String[]{"--nwkFile", nwk.getPath(),
            "--background", bg.getPath(), "--targetID", "T9", "--plot", "false"}));
        // A single ID absent from the tree is reported by name.
        assertTrue(out, out.contains("Do NOT Have Taxon: [T9]"));
        out = Capture.output(() -> FindBestForkerRootTree.main(new String[]{"--nwkFile", nwk.getPath(),
            "--background", bg.getPath(), "--targetID", "T1,T9", "--plot", "false"}));
        // A list with one absent ID is reported as the whole list.
        assertTrue(out, out.contains("Do NOT Have All Taxa: [[T1, T9]]"));
        out = Capture.output(() -> FindBestForkerRootTree.main(new String[]{"--nwkFile", nwk.getPath(),
            "--background", bg.getPath(), "--targetID", "T1, X1", "--plot", "false"}));
        // A space after the comma must still give a result for the two IDs.
        assertTrue(out, out.contains("Best Forker Result:T1,X1 ==> "));
        // Without --background and --targetID, main must print help naming the missing required
        // option.
        String help = Capture.output(() -> FindBestForkerRootTree.main(new String[]{"--nwkFile", nwk.getPath()}));
        assertTrue(help, help.contains("--background") && help.contains("Required option not set"));
    }

    @Test
    public void madPhylogeneticRootingPrintsEachWholeTreeRootedMidClock() throws Exception {
        File f = tmp.newFile("m.nwk");
        // Two trees, one per line; each must be rooted and printed on its own.
        Files.write(f.toPath(), "(A:1,B:1,(C:1,D:1):2);\n(P:0.5,Q:0.5,(R:0.5,S:0.5):3);\n".getBytes());
        String out = Capture.output(() -> MadPhylogeneticRooting.main(new String[]{f.getPath(), "-m"}));
        // clock-like trees: the MAD root splits the inner branch in half
        assertTrue(out, out.contains("rootedTree:((C:1.0,D:1.0):1.0,(A:1.0,B:1.0):1.0);\n"));
        // The second tree's inner branch of 3 is split into 1.5 on each side.
        assertTrue(out, out.contains("rootedTree:((R:0.5,S:0.5):1.5,(P:0.5,Q:0.5):1.5);\n"));
    }
}
