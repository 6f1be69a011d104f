/*
 * Reads a Newick file, splits it into trees at ';', checks and parses each tree into the static
 * arrays, then passes the tree text to MAD.quickMadRoot and prints the rooted result to standard
 * error. The arrays (nodes, trip, blen, labs) and the counts are shared static state that
 * convertNewickToTree reallocates for each tree, so only one tree's data is held at a time.
 * Parsing works by repeatedly collapsing the innermost parenthesised group into an "@index@" token
 * until only the root token remains.
 */
package brasalor.Trial;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brasalor.bioDoer.TreeRooting.MAD;

public class MadPhylogeneticRooting {

    // Constants
    private static final double DEFAULT_MIN_LEN = 1e-6;
    private static final double MAD_TOLERANCE = 1.0001;

    // Global variables
    private static double minLen = DEFAULT_MIN_LEN;
    /**
     * Indexed by node number, leaves first (0 to notu-1), then internal nodes in the order their
     * groups collapse.
     */
    private static List<String> labs;
    /**
     * Length of the branch above each node.
     */
    private static double[] blen;
    /**
     * For each node: slots 0 and 1 hold its two children, and slot 2 holds its parent.
     */
    private static int[][] nodes;
    /**
     * After parsing, trip[i][j] is 0 or 1 when node j lies under child 0 or child 1 of node i, -1
     * when j equals i, and 2 when j is not below i.
     */
    private static int[][] trip;
    /**
     * A binary tree with notu leaves has 2*notu-1 nodes, and the last one created is the root.
     */
    private static int notu, nnode, rootNode;

    public static void main(String[] args) {
        try {
            if (args.length < 1 || args[0].equals("-h")) {
                printUsage();
                return;
            }

            String filename = args[0];
            boolean multipleTrees = Arrays.asList(args).contains("-m");
            boolean outputNewickOnly = Arrays.asList(args).contains("-n");
            boolean includeStats = Arrays.asList(args).contains("-s");
            boolean keepTinyBranches = Arrays.asList(args).contains("-t");

            String nwkStr = readFile(filename);

            // String.split drops trailing empty pieces, so a single "tree;" gives one piece; blank
            // pieces are skipped further down.
            String[] trees = nwkStr.split(";");
            if (!multipleTrees && trees.length > 1) {
                System.err.println("Error: Multiple trees found. Use -m for multiple trees.");
                return;
            }

            for (String tree : trees) {
                if (tree.trim().isEmpty()) continue;
                tree += ";"; // Add back the ';'

                // Parse Newick format tree
                convertNewickToTree(tree);

                // The whole tree rooted by MAD, the root branch split where its deviation is least
                String rootedTree = MAD.quickMadRoot(tree);
                System.err.println("rootedTree:" + rootedTree);
            }

        } catch (Exception e) {
            // Any parse or validation error stops processing of all the remaining trees.
            e.printStackTrace();
        }
    }

    private static void printUsage() {
        System.out.println("MAD phylogenetic rooting\nUsage: mad filename [-mnspt]\n");
        System.out.println("Options:");
        System.out.println("-m: Multiple trees in input file");
        System.out.println("-n: Pure NEWICK output");
        System.out.println("-s: Append MAD statistics to output NEWICK strings");
        System.out.println("-t: Retain tiny branch lengths smaller than 10^-6");
        System.out.println("-h: Help");
    }

    private static String readFile(String filename) throws IOException {
        StringBuilder content = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are trimmed and joined with no separator, so a tree written across several
                // lines becomes one string.
                content.append(line.trim());
            }
        }
        return content.toString();
    }

    private static void writeFile(String filename, String content) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filename))) {
            writer.write(content);
        }
    }

    private static void convertNewickToTree(String nwkStr) {
        // Index 0 counts ';', 1 counts ',', 2 counts ':', 3 counts '(' and 4 counts ')'.
        int[] counts = countCharacters(nwkStr, ";,:()");
        if (counts[0] != 1 || nwkStr.charAt(nwkStr.length() - 1) != ';') {
            throw new IllegalArgumentException("Corrupt NEWICK format - expecting exactly one string terminated with ';'.");
        }
        if (counts[3] != counts[4]) {
            throw new IllegalArgumentException("Corrupt NEWICK format - unbalanced parentheses.");
        }

        // Each comma separates one more leaf, e.g. "((A:1,B:1):1,C:1);" has 2 commas, so 3 OTUs, 5
        // nodes and root index 4.
        notu = counts[1] + 1;
        if (notu < 3) {
            throw new IllegalArgumentException("Cowardly refusing to root trees with less than 3 OTUs.");
        }

        nnode = notu * 2 - 1;
        rootNode = nnode - 1;
        nodes = new int[nnode][3];
        // This table is nnode by nnode, so its memory grows with the square of the tree size.
        trip = new int[nnode][nnode];
        blen = new double[nnode];
        labs = new ArrayList<>(Collections.nCopies(nnode, ""));

        for (int i = 0; i < nnode; i++) {
            // Every pair starts as "not below"; parseTree overwrites the entries for descendants.
            Arrays.fill(trip[i], 2);
        }

        parseTree(nwkStr);
    }

    private static int[] countCharacters(String str, String chars) {
        int[] counts = new int[chars.length()];
        for (int i = 0; i < str.length(); i++) {
            int index = chars.indexOf(str.charAt(i));
            if (index >= 0) {
                counts[index]++;
            }
        }
        return counts;
    }

    private static void parseTree(String nwkStr) {
        int iotu = 0, inode = notu;
        double tlen = 0.0;
        // Any '@' already in the input is replaced, which frees '@' to mark groups that have been
        // parsed, written as "@index@label:length".
        String at = "#^$%";
        String s2 = nwkStr.replace("@", at).trim();

        // Matches a group with no parentheses inside it, i.e. an innermost group.
        Pattern cldSplt = Pattern.compile("\\(([^()]*)\\)");
        Pattern nodeSplt = Pattern.compile("[:@]");

        // Each pass collapses one group; once the root group is collapsed the string starts with
        // '@', e.g. "@4@;", and the loop stops.
        while (s2.charAt(0) == '(') {
            Matcher m = cldSplt.matcher(s2);
            if (!m.find()) {
                throw new IllegalArgumentException("Corrupt NEWICK format: unbalanced parentheses.");
            }

            String[] b2 = m.group(1).split(",");
            // g1 is the text before the group's '(' and g2 is the text after its ')', including
            // the group's own label and length.
            String g1 = s2.substring(0, m.start(1) - 1);
            String g2 = s2.substring(m.end(1) + 1);

            if (b2.length < 2) {
                throw new IllegalArgumentException("Corrupt NEWICK format: empty, singleton or unbalanced group.");
            }

            // A group with more than two children is made binary one step at a time, e.g.
            // "(A:1,B:2,C:3)" becomes "((A:1,B:2):0,C:3)", and the loop then collapses the new
            // inner pair first.
            if (b2.length > 2) {
                // The first two children are joined under a new node with a zero-length branch.
                b2[1] = String.format("(%s,%s):0", b2[0], b2[1]);
                String z = String.join(",", Arrays.copyOfRange(b2, 1, b2.length));
                s2 = String.format("%s(%s)%s", g1, z, g2);
                continue;
            }

            for (int i = 0; i < 2; i++) {
                String b = b2[i];
                // A child not starting with '@' is a raw leaf; it takes the next leaf index and is
                // rewritten into the same "@index@label:length" form as a collapsed group.
                if (b.charAt(0) != '@') {
                    String[] z = b.split(":");
                    // Exactly one colon is required, so a leaf without a branch length is
                    // rejected.
                    if (z.length != 2) {
                        throw new IllegalArgumentException("Corrupt NEWICK format: malformed 'node_label:branch_length' clause.");
                    }
                    // labs starts filled with empty strings, so a leaf with an empty name is
                    // rejected here as well.
                    if (labs.contains(z[0])) {
                        throw new IllegalArgumentException("Cowardly refusing to root trees with duplicate OTU names.");
                    }
                    b = String.format("@%d@%s", iotu, b);
                    trip[iotu][iotu] = -1;
                    iotu += 1;
                }

                // Splitting "@3@A:1.5" on '@' and ':' gives "", "3", "A", "1.5", so a well-formed
                // child gives exactly four parts.
                String[] ll = nodeSplt.split(b);
                if (ll.length != 4) {
                    throw new IllegalArgumentException("Corrupt NEWICK format: malformed 'node_label:branch_length' clause.");
                }
                int jnode = Integer.parseInt(ll[1]);
                labs.set(jnode, ll[2]);
                double x = str2len(ll[3]);
                // E.g. 5e-7 and -5e-7 both become 0.0, so a tiny negative length passes the sign
                // check that follows.
                if (Math.abs(x) < minLen && x != 0.0) {
                    x = 0.0;
                }
                if (x < 0.0) {
                    throw new IllegalArgumentException("Cowardly refusing to root trees with negative branch lengths.");
                }
                blen[jnode] = x;
                tlen += x;

                nodes[jnode][2] = inode;
                nodes[inode][i] = jnode;
                // Every node marked below the child (entries 0, 1 or -1) is recorded as lying
                // under child i of the new node.
                for (int j = 0; j < trip[jnode].length; j++) {
                    if (trip[jnode][j] < 2) {
                        trip[inode][j] = i;
                    }
                }
            }

            trip[inode][inode] = -1;
            // The group becomes a token in place; g2 begins with the group's own label and length,
            // e.g. ")X:0.3,..." gives "@5@X:0.3,...".
            s2 = String.format("%s@%d@%s", g1, inode, g2);
            inode += 1;
        }

        // Once the root has collapsed, no structural characters may be left in the text after it.
        int n = 0;
        for (char c : s2.toCharArray()) {
            if (c == '(' || c == ')' || c == ':' || c == ',') {
                n++;
            }
        }
        if (n > 0) {
            throw new IllegalArgumentException("Corrupt NEWICK format: balanced out before end of string, tail contains more characters.");
        }
    }

    private static double str2len(String s) {
        double x;
        try {
            // Double.parseDouble accepts "NaN" and "Infinity", which the finiteness check below
            // then rejects.
            x = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Corrupt NEWICK format: invalid branch length.");
        }
        if (!Double.isFinite(x)) {
            throw new IllegalArgumentException("Cowardly refusing to root trees with infinite or undefined branch lengths.");
        }
        return x;
    }
}
