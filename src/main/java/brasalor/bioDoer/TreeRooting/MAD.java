package brasalor.bioDoer.TreeRooting;

import java.io.IOException;
import java.util.ArrayList;

import brasalor.bioDoer.JIGplotToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.JIGplotToolkit.newickParser.PhyloTreeNode;

/**
 * Minimal ancestor deviation (MAD) rooting (Tria, Landan and Dagan, Nature Ecology & Evolution
 * 2017). For a root on a branch, each pair of leaves b, c has an ancestor a, and deviates from a
 * clock by r = 2 d(b,a) / d(b,c) - 1. The root is placed on the branch, and at the point of it,
 * where the root mean square of r over all pairs is smallest.
 */
public class MAD {

    /**
     * Roots a Newick tree (any top, lengths required) by MAD and returns it with a two-child top
     * and the same leaf names.
     */
    public static String quickMadRoot(String newick) throws IOException {
        // nwk2tree lists nodes in pre-order from node 0, so every child has a larger index than
        // its parent.
        nwk2treeResult tree = nwk2tree(newick);
        PWDistResult dist = pairwiseDistances(tree);
        AncestorDeviationsResult dev = ancestorDeviations(tree, dist);
        int best = -1;
        for (int i = 0; i < tree.nnode; i++) {
            // Node 0 has no edge above it and its ad stays 0, so it is skipped.
            if (i != tree.rootnode && (best < 0 || dev.ad[i] < dev.ad[best])) {
                best = i;
            }
        }
        SavedDo saved = new SavedDo(tree.labs, tree.blen, tree.nodes, tree.trip, dev.ad, dev.nad, dev.rlen, dev.rlen2);
        // The new root sits rlen[best] above best: an edge of 1.0 with rlen 0.3 gives the two
        // halves 0.3 and 0.7.
        int parent = tree.trip[best][0];
        return "(" + write(saved, best, parent, saved.rlen[best]) + ","
                + write(saved, parent, best, saved.blen[best] - saved.rlen[best]) + ");";
    }

    /**
     * Indexes the parsed tree: nodes[i] lists the neighbours of node i, trip[i][0] is its parent
     * (-1 at the top), blen[i] the length of the edge to its parent.
     */
    private static nwk2treeResult nwk2tree(String newick) throws IOException {
        // The tree's top is the first child of what build returns.
        PhyloTreeNode top = new PhyloTreeMan().build(newick).children.get(0);
        ArrayList<PhyloTreeNode> order = new ArrayList<PhyloTreeNode>();
        collect(top, order);
        int nnode = order.size();
        nwk2treeResult t = new nwk2treeResult();
        t.nnode = nnode;
        t.rootnode = 0;
        t.nodes = new int[nnode][];
        t.trip = new int[nnode][1];
        t.blen = new double[nnode];
        t.labs = new String[nnode];
        for (int i = 0; i < nnode; i++) {
            PhyloTreeNode n = order.get(i);
            int parent = i == 0 ? -1 : order.indexOf(n.parent);
            int nChild = n.children == null ? 0 : n.children.size();
            t.nodes[i] = new int[nChild + (parent < 0 ? 0 : 1)];
            for (int c = 0; c < nChild; c++) {
                t.nodes[i][c] = order.indexOf(n.children.get(c));
            }
            if (parent >= 0) {
                t.nodes[i][nChild] = parent;
            }
            t.trip[i][0] = parent;
            // The top and nodes without a length get 0, so they add nothing to distances.
            t.blen[i] = i == 0 || Double.isNaN(n.branchLen) ? 0 : n.branchLen;
            t.tlen += t.blen[i];
            // Only leaves get a label; pairwiseDistances finds the leaves by it.
            if (nChild == 0) {
                t.labs[i] = n.nodeName;
                t.notu++;
            }
        }
        if (t.notu < 3 || t.tlen <= 0) {
            throw new MadError("MAD rooting needs at least three leaves and branch lengths.");
        }
        return t;
    }

    private static void collect(PhyloTreeNode n, ArrayList<PhyloTreeNode> order) {
        order.add(n);
        if (n.children != null) {
            for (PhyloTreeNode c : n.children) {
                collect(c, order);
            }
        }
    }

    private static double edge(nwk2treeResult t, int a, int b) {
        return t.trip[a][0] == b ? t.blen[a] : t.blen[b];
    }

    /**
     * dist[k][i]: the distance from the k-th leaf (node n2n[k]) to node i.
     */
    private static PWDistResult pairwiseDistances(nwk2treeResult t) {
        int[] n2n = new int[t.notu];
        int k = 0;
        for (int i = 0; i < t.nnode; i++) {
            if (t.labs[i] != null) {
                n2n[k++] = i;
            }
        }
        double[][] dist = new double[t.notu][t.nnode];
        for (k = 0; k < t.notu; k++) {
            fill(t, n2n[k], -1, 0, dist[k]);
        }
        // npair counts unordered leaf pairs: 5 leaves give 10.
        return new PWDistResult(t.notu, t.notu * (t.notu - 1) / 2, dist, null, n2n);
    }

    private static void fill(nwk2treeResult t, int node, int from, double d, double[] out) {
        out[node] = d;
        for (int nb : t.nodes[node]) {
            if (nb != from) {
                fill(t, nb, node, d + edge(t, node, nb), out);
            }
        }
    }

    /**
     * For the edge above each node i: ad[i] is the smallest root mean square deviation over the
     * edge, rlen[i] the distance from i where it is reached.
     */
    private static AncestorDeviationsResult ancestorDeviations(nwk2treeResult t, PWDistResult d) {
        boolean[][] below = new boolean[t.nnode][d.enotu];
        // Walking indices downward finishes each child, which is later in pre-order, before its
        // parent.
        for (int i = t.nnode - 1; i >= 0; i--) {
            for (int k = 0; k < d.enotu; k++) {
                below[i][k] = d.n2n[k] == i;
            }
            for (int c : t.nodes[i]) {
                if (c != t.trip[i][0]) {
                    for (int k = 0; k < d.enotu; k++) {
                        below[i][k] |= below[c][k];
                    }
                }
            }
        }
        AncestorDeviationsResult r = new AncestorDeviationsResult();
        r.ad = new double[t.nnode];
        r.rlen = new double[t.nnode];
        for (int i = 1; i < t.nnode; i++) {
            int p = t.trip[i][0];
            double len = t.blen[i], same = 0, saa = 0, sab = 0, sbb = 0;
            for (int b = 0; b < d.enotu; b++) {
                for (int c = b + 1; c < d.enotu; c++) {
                    double dbc = d.dist[b][d.n2n[c]];
                    // Skipping these avoids dividing by zero; such pairs add nothing to the sums.
                    if (dbc <= 0) {
                        continue;
                    }
                    if (below[i][b] != below[i][c]) {
                        // the root on this edge is their ancestor: r = A + B * x, x from node i
                        int in = below[i][b] ? b : c;
                        // Leaf in is below i, so d(in, root) = d(in, i) + x, which gives A and B
                        // here.
                        double a = 2 * d.dist[in][i] / dbc - 1, slope = 2 / dbc;
                        saa += a * a;
                        sab += a * slope;
                        sbb += slope * slope;
                    } else {
                        // Both leaves are on one side: d(b,end) - d(c,end) equals d(b,a) - d(c,a),
                        // so r stays fixed along this edge.
                        int end = below[i][b] ? i : p;
                        double dev = (d.dist[b][end] - d.dist[c][end]) / dbc;
                        same += dev * dev;
                    }
                }
            }
            // -sab/sbb minimises the sum of (A + B x)^2. It is kept on the edge, and with no split
            // pairs the midpoint is used.
            double x = sbb > 0 ? Math.max(0, Math.min(len, -sab / sbb)) : len / 2;
            r.rlen[i] = x;
            r.ad[i] = Math.sqrt((same + saa + 2 * x * sab + x * x * sbb) / d.npair);
        }
        return r;
    }

    /**
     * The subtree reached from node through the edge from 'from', with its length; chains of
     * single nodes are joined into one edge.
     */
    private static String write(SavedDo s, int node, int from, double len) {
        ArrayList<Integer> next = new ArrayList<Integer>();
        for (int nb : s.nodes[node]) {
            if (nb != from) {
                next.add(nb);
            }
        }
        if (next.isEmpty()) {
            return s.labs[node] + ":" + len;
        }
        if (next.size() == 1) {
            int only = next.get(0);
            // A node with one onward neighbour, such as a two-child old top entered from a child,
            // is merged by adding the two lengths.
            return write(s, only, node, len + (isParent(s, only, node) ? s.blen[only] : s.blen[node]));
        }
        StringBuilder sb = new StringBuilder("(");
        for (int nb : next) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            // Each edge's length is stored on its child end.
            sb.append(write(s, nb, node, isParent(s, nb, node) ? s.blen[nb] : s.blen[node]));
        }
        return sb.append("):").append(len).toString();
    }

    private static boolean isParent(SavedDo s, int child, int parent) {
        return s.trip[child][0] == parent;
    }
}
