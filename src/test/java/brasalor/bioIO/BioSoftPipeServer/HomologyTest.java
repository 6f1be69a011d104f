/*
 * Runs the homology pipelines against outside programs, each test first skipped through
 * Programs.need when one of its programs is missing from PATH. family builds a FASTA of four
 * copies of one protein, each with more random substitutions, plus one unrelated protein, giving
 * the tree and search tools related sequences to work on. The tests check that the IQ-TREE Newick
 * names every input, that the single and batch homology tools print or write results, and that
 * simpleHmmscan reports hits to listed models and fails when the list matches no model.
 */
package brasalor.bioIO.BioSoftPipeServer;

import brasalor.bioDoer.LinuxPipe.simpleHmmscan;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import testutil.Capture;
import testutil.Programs;
import testutil.Seqs;
import static org.junit.Assert.*;

public class HomologyTest extends testutil.FileTest {

    /** A family of four diverged copies of one protein, plus an unrelated protein. */
    private static String family(String prefix, long mutationSeed) {
        String base = Seqs.protein(21, 180);
        StringBuilder fa = new StringBuilder();
        java.util.Random r = new java.util.Random(mutationSeed);
        for (int i = 1; i <= 4; i++) {
            char[] s = base.toCharArray();
            // Copy i gets 20 * i substitution draws (20, 40, 60, 80), so later copies diverge
            // more; a draw may repeat a position or residue, so these are upper bounds on changes.
            for (int k = 0; k < 20 * i; k++) {
                // The index 1 + nextInt(length - 1) never reaches position 0, so the first residue
                // of every copy is kept.
                s[1 + r.nextInt(s.length - 1)] = "ACDEFGHIKLMNPQRSTVWY".charAt(r.nextInt(20));
            }
            fa.append('>').append(prefix).append(i).append('\n').append(s).append('\n');
        }
        // The fifth record, named prefix + "U", comes from a separate Seqs.protein call.
        return fa.append('>').append(prefix).append("U\n").append(Seqs.protein(mutationSeed + 99, 180)).append('\n').toString();
    }

    @Test
    public void oneStepMlTreeWritesANewickOfAllInputs() throws Exception {
        Programs.need("muscle3", "iqtree2");
        File pep = write("fam.pep", family("p", 5));
        File prefix = new File(tmp.getRoot(), "fam");
        OneStepMLTree t = new OneStepMLTree();
        t.setInPepFile(pep);
        t.setBbTime(0);
        t.setOutFilePrefix(prefix);
        t.process();
        // The tree is read from the output prefix plus ".IQtree.treefile".
        String nwk = new String(Files.readAllBytes(new File(prefix + ".IQtree.treefile").toPath()));
        for (String id : new String[]{"p1", "p2", "p3", "p4", "pU"}) {
            // Matching "id:" checks that each name is present followed by a branch length, as a
            // leaf label would be.
            assertTrue(nwk, nwk.contains(id + ":"));
        }
    }

    @Test
    public void findBestHomologyCliAndBatch() throws Exception {
        Programs.need("blastp", "muscle3", "iqtree2");
        File query = write("query.pep", family("At", 5));
        // A different mutation seed gives the subject family other substitutions than the query
        // family.
        File subject = write("subject.pep", family("Os", 6));
        File out = tmp.newFolder("out");
        String printed = Capture.output(() -> FindBestHomology.main(new String[]{"--inQueryProteinSet", query.getPath(),
            "--inSubjectProteinSet", subject.getPath(), "--targetIDs", "At1", "--outDir", out.getPath(), "--plot", "false"}));
        assertTrue(printed, printed.contains("Best Forker Result:At1 ==> "));
        // Tab-separated lines of a name and a query ID; the output files checked below are named
        // after the first column.
        File targets = write("targets.txt", "GeneA\tAt1\nGeneB\tAt2\n");
        File batchOut = tmp.newFolder("batch");
        FindBestHomologyBatch.main(new String[]{"--inQueryProteinSet", query.getPath(), "--inSubjectProteinSet", subject.getPath(),
            "--targetIdList", targets.getPath(), "--sensitive", "5", "--tmpDir", tmp.newFolder("btmp").getPath(),
            "--outDir", batchOut.getPath(), "--plot", "false"});
        // ".s5" in both file names matches the --sensitive 5 option; both files must be non-empty.
        assertTrue(new File(batchOut, "GeneA.s5.ids").length() > 0 && new File(batchOut, "GeneB.s5.ids").length() > 0);
    }

    @Test
    public void simpleHmmscanSearchesTheListedModels() throws Exception {
        Programs.need("hmmbuild", "hmmsearch", "hmmpress");
        String a = Seqs.protein(31, 60), b = Seqs.protein(32, 60);
        File hmm = new File(tmp.getRoot(), "two.hmm");
        for (String[] m : new String[][]{{"ModelA", a}, {"ModelB", b}}) {
            // A two-row Stockholm alignment of one sequence repeated; hmmbuild -n sets the model
            // name that the ID list refers to.
            File aln = write(m[0] + ".sto", "# STOCKHOLM 1.0\nx1 " + m[1] + "\nx2 " + m[1] + "\n//\n");
            File one = new File(tmp.getRoot(), m[0] + ".hmm");
            assertEquals(0, new ProcessBuilder("hmmbuild", "-n", m[0], one.getPath(), aln.getPath()).inheritIO().start().waitFor());
            // CREATE with APPEND makes the first write start two.hmm and the second add to it,
            // giving one file with both models.
            Files.write(hmm.toPath(), Files.readAllBytes(one.toPath()), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        }
        // The target file name contains a space, so it must be passed whole.
        File pep = write("target pep.fa", ">hitA\n" + a + "\n>other\n" + Seqs.protein(33, 60) + "\n");
        File result = new File(tmp.getRoot(), "result.tbl");
        simpleHmmscan sh = new simpleHmmscan();
        sh.setPfamHmmA(hmm);
        sh.setTargetPep(pep);
        sh.setPfamIdList(write("ids.txt", "ModelA\n"));
        sh.setFinalOutFile(result);
        sh.process();
        List<String> rows = Files.readAllLines(result.toPath());
        // A row starting with hitA must name ModelA.
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("hitA ") && r.contains("ModelA")));
        // The same run with a list naming no model in two.hmm must throw an IOException saying the
        // model could not be found.
        sh.setPfamIdList(write("none.txt", "NoSuchModel\n"));
        try {
            sh.process();
            fail("an ID list that matches nothing is reported");
        } catch (java.io.IOException expected) {
            assertTrue(expected.getMessage().contains("could not be found"));
        }
    }
}
