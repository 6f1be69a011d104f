/*
 * Runs the reciprocal-BLAST tools on generated proteins and genomes: QuickBlastP with BLAST and
 * DIAMOND, BestIDConverter grading together with PPIpredict relation transfer, FindBlockMultiple
 * synteny blocks with their plot, and RecombinationAnalysis PDFs with the panel height. A, B and C
 * are three distinct 150-residue proteins from Seqs.protein, shared by the tests. Files live in
 * the temporary folder given by testutil.FileTest.
 */
package brasalor.bioDoer.BLAST;

import brasalor.bioDoer.BLAST.BLASTUtils.QuickBlastP;
import brasalor.bioDoer.BLAST.PPIpredict.PPIpredict;
import brasalor.bioDoer.BLAST.ReciprocalBlast.BestIDConverter;
import brasalor.bioDoer.PseudoSyntenyBlock.FindBlockMultiple;
import brasalor.bioDoer.PseudoSyntenyBlock.VisualizePseudoSyntenyBlock;
import brasalor.bioDoer.VirusDetect.RecombinationAnalysis;
import brasalor.bioIO.BlastXml.HitForSelfDefinedTable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.Test;
import testutil.Seqs;
import static org.junit.Assert.*;

public class ReciprocalJobsTest extends testutil.FileTest {

    static final String A = Seqs.protein(1, 150), B = Seqs.protein(2, 150), C = Seqs.protein(3, 150);

    @Test
    public void quickBlastpFindsTheBestHitWithBlastAndDiamond() throws Exception {
        File q = write("q.fa", ">qA\n" + A + "\n>qB\n" + B + "\n");
        File s = write("s.fa", ">sA\n" + A + "\n>sB\n" + B + "\n");
        // Identity is reported as a fraction, so identical sequences give 1.0, not 100.
        LinkedHashMap<String, ArrayList<HitForSelfDefinedTable>> hits = QuickBlastP.quickBLASTP(q, s, 2, 1e-5, 5);
        assertEquals("sA", hits.get("qA").get(0).getHitDef());
        assertEquals(1.0, Double.parseDouble(hits.get("qA").get(0).getMaxIdentityPercent()), 1e-9);
        // Both back ends must write two rows, and the first row must begin with qA, sA and 100.
        for (boolean diamond : new boolean[]{false, true}) {
            File out = new File(tmp.getRoot(), "simple" + diamond + ".tab");
            QuickBlastP.quickSimpleBLASTP(q, s, out, 2, diamond);
            List<String> rows = Files.readAllLines(out.toPath());
            assertEquals(2, rows.size());
            assertTrue(rows.get(0).startsWith("qA\tsA\t100"));
        }
    }

    @Test
    public void bestIdConverterGradesPairsAndPpiTransfersRelations() throws Exception {
        // Six identical copies of C are added, so that sC has more reciprocal partners than the
        // converter keeps.
        StringBuilder q = new StringBuilder(">qA\n" + A + "\n>qB\n" + B + "\n");
        for (int i = 1; i <= 6; i++) {
            q.append(">qC").append(i).append('\n').append(C).append('\n');
        }
        File query = write("q.fa", q.toString());
        File subject = write("s.fa", ">sA\n" + A + "\n>sB\n" + B + "\n>sC\n" + C + "\n");
        File relation = write("links.txt", "protein1 protein2 combined_score\nsA sB 950\nsA sC 100\n");
        for (String diamond : new String[]{"false", "true"}) {
            File prefix = new File(tmp.getRoot(), "conv" + diamond);
            BestIDConverter.main(new String[]{"--inQuery", query.getPath(), "--Subject", subject.getPath(), "--OutPrefix", prefix.getPath(), "--threads", "2", "--useDiamond", diamond});
            List<String> graded = Files.readAllLines(new File(prefix + ".IDconverted.Result.xls").toPath());
            // Each graded line holds the query ID, the subject ID and a grade.
            assertTrue(graded.toString(), graded.contains("qA\tsA\tExcellent") && graded.contains("qB\tsB\tExcellent"));
            // sC hits all six copies back, but only five are kept: the sixth is Poor
            assertEquals(graded.toString(), 1, graded.stream().filter(l -> l.endsWith("\tsC\tPoor")).count());

            File wk = tmp.newFolder("wk" + diamond);
            // Relations from the links file are carried over to query IDs. The sA to sB link with
            // score 950 becomes qA to qB, each tagged with its grade, and it is the only row
            // written. The output file name joins both input file names.
            PPIpredict.main(new String[]{"--inQuery", query.getPath(), "--Ref", subject.getPath(), "--wk", wk.getPath(), "--Relation", relation.getPath(), "--cpu", "2", "--useDiamond", diamond});
            List<String> ppi = Files.readAllLines(new File(wk, "q.fa.vs.s.fa.PPI.prediction.tab").toPath());
            assertEquals(Arrays.asList("qA:Excellent\tqB:Excellent\t950"), ppi);
        }
    }

    @Test
    public void pseudoSyntenyBlocksAcrossTwoGenomesAndTheirPlot() throws Exception {
        // Builds one chromosome with 26 genes, used for both species.
        StringBuilder genome = new StringBuilder();
        List<String> gffQ = new ArrayList<>(), gffS = new ArrayList<>();
        for (int i = 0; i < 26; i++) {
            String cds = Seqs.cds(Seqs.protein(100 + i, 120));
            // Each gene starts 100 characters after the previous end. For i = 0 the length is 0,
            // so start is 101, the spacer fills positions 1 to 100 and the gene runs from 101 to
            // end.
            int start = genome.length() + 101;
            genome.append(Seqs.cds(Seqs.protein(500 + i, 33)).toLowerCase().replace('a', 'c')).append(cds);
            // Truncating to start - 1 keeps exactly 100 spacer characters, taken from the filler
            // and then from the coding sequence if the filler is shorter.
            genome.setLength(start - 1);
            genome.append(cds);
            int end = genome.length();
            // Q and S get identical coordinates, with three GFF lines per gene: gene, an mRNA with
            // ID g.t, and a CDS with phase 0.
            for (String[] sp : new String[][]{{"Q", "chrQ"}, {"S", "chrS"}}) {
                String g = sp[0] + "g" + i, line = sp[1] + "\tsrc\t%s\t" + start + "\t" + end + "\t.\t+\t%s\t%s";
                List<String> gff = sp[0].equals("Q") ? gffQ : gffS;
                gff.add(String.format(line, "gene", ".", "ID=" + g));
                gff.add(String.format(line, "mRNA", ".", "ID=" + g + ".t;Parent=" + g));
                gff.add(String.format(line, "CDS", "0", "ID=" + g + ".c;Parent=" + g + ".t"));
            }
        }
        File qGenome = write("Qsp.fa", ">chrQ\n" + genome + "\n");
        File sGenome = write("Ssp.fa", ">chrS\n" + genome + "\n");
        // a genome read backwards shares no gene with the query: it gives no block
        File nGenome = write("Nsp.fa", ">chrN\n" + new StringBuilder(genome).reverse() + "\n");
        // N's annotation reuses S's coordinates with chromosome and gene names changed.
        File nGff = write("N.gff3", String.join("\n", gffS).replace("chrS", "chrN").replace("Sg", "Ng"));
        FindBlockMultiple fbm = new FindBlockMultiple();
        fbm.setInGenomeSequence_Query(qGenome);
        fbm.setInGxf_Query(write("Q.gff3", String.join("\n", gffQ)));
        // N is listed before S, yet the result holds only the query's row and S's row.
        fbm.setInSubjectGenomeFileArr(new ArrayList<>(Arrays.asList(nGenome, sGenome)));
        fbm.setInSubjectGxfFileArr(new ArrayList<>(Arrays.asList(nGff, write("S.gff3", String.join("\n", gffS)))));
        fbm.setQueryId("Qg13.t");
        File result = new File(tmp.getRoot(), "block.txt");
        fbm.setOutResultFile(result);
        fbm.processMultipleGenome();
        List<String> lines = Files.readAllLines(result.toPath());
        // One line for the query genome and one for S, each starting with its genome file name
        // without the extension.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("Qsp:") && lines.get(0).contains("Qg13.t(chrQ:"));
        assertTrue(lines.get(1), lines.get(1).startsWith("Ssp:") && lines.get(1).contains("Sg13.t(chrS:") && lines.get(1).contains(":Qg13.t"));
        // genes near either end of the chromosome: the window stops at the first or last gene
        File edge = new File(tmp.getRoot(), "edge.txt");
        fbm.setOutResultFile(edge);
        // Qg1 sits near the start, so S's row begins at Sg0. Qg24 sits near the end, so the window
        // reaches Sg25, the last of genes 0 to 25.
        fbm.setQueryId("Qg1.t");
        fbm.processMultipleGenome();
        assertTrue(Files.readAllLines(edge.toPath()).get(1).startsWith("Ssp:Sg0.t(chrS:"));
        fbm.setQueryId("Qg24.t");
        fbm.processMultipleGenome();
        assertTrue(Files.readAllLines(edge.toPath()).get(1).contains("Sg25.t(chrS:"));
        VisualizePseudoSyntenyBlock v = new VisualizePseudoSyntenyBlock();
        v.setInFindBlockResultTab(result);
        File pdf = new File(tmp.getRoot(), "block.pdf");
        // The PDF is recognised by its first four bytes.
        v.visualize(pdf);
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4));
        // a row on the other strand, its target first: reversed, its target is last, and the rows
        // are shifted to line the targets up, inside the plot's x range (the genome line's)
        v = new VisualizePseudoSyntenyBlock();
        // Each field is gene(chrom:start-end):strand:matched ID, with Target marking the target
        // gene in the first row.
        v.setInFindBlockResultTab(write("rows.txt", "Q:R1(c1:1-10):+:\tR2(c1:20-30):+:Target\tR3(c1:40-50):+:\tR4(c1:60-70):+:\n"
                + "S:S1(c2:1-10):-:R2\tS2(c2:20-30):-:R1\tS3(c2:40-50):-:\tS4(c2:60-70):-:\n"));
        // With a null file, the drawing is read back through testutil.Gui.graph.
        v.visualize(null);
        List<jigplot.engine.JIGElement> drawn = testutil.Gui.graph();
        // The right edge is the largest end x among Line elements, and every point of every arrow
        // must fall between 0 and that edge.
        double right = drawn.stream().filter(e -> e.getElementType().name().equals("Line"))
                .mapToDouble(e -> e.getPoints()[1].getX()).max().getAsDouble();
        for (jigplot.engine.JIGElement e : drawn) {
            if (e.getElementType().name().startsWith("Arrow")) {
                for (java.awt.geom.Point2D p : e.getPoints()) {
                    assertTrue(e.getInfo() + " at " + p.getX(), p.getX() >= 0 && p.getX() <= right);
                }
            }
        }
    }

    @Test
    public void recombinationAnalysisDrawsOnePdfPerTopSubject() throws Exception {
        // c1 is the first 300 bases of refA's coding sequence, and c2 is bases 151 to 420 of
        // refB's, since substring's end is exclusive.
        String a = Seqs.cds(A), b = Seqs.cds(B);
        File db = write("db.fa", ">refA virus strain A\n" + a + "\n>refB virus strain B\n" + b + "\n");
        File contig = write("contig.fa", ">c1\n" + a.substring(0, 300) + "\n>c2\n" + b.substring(150, 420) + "\n");
        File out = new File(tmp.getRoot(), "out");
        RecombinationAnalysis.main(new String[]{"--inDB", db.getPath(), "--inContig", contig.getPath(), "--outDir", out.getPath()});
        String[] pdfs = out.list((d, n) -> n.endsWith(".pdf"));
        Arrays.sort(pdfs);
        // One PDF is written per reference that is some contig's top hit, named refA.Top.0 and
        // refB.Top.1.
        assertEquals(Arrays.asList("refA.Top.0.pdf", "refB.Top.1.pdf"), Arrays.asList(pdfs));
        // the reference row and one row per query, 30 pixels each, end at the panel's bottom
        File tab = write("hits.tab", "c1\trefA\t99.0\t300\t450\t1\t300\t1e-50\t500\tplus\n"
                + "c2\trefA\t98.0\t270\t450\t151\t420\t1e-40\t450\tplus\n");
        jigplot.engine.JIGSubPanel panel = new RecombinationAnalysis().visualize(tab);
        // Three rows of 30 pixels each end at y = 90, give or take 1.
        assertEquals(90, jigplot.engine.JIGBasePanel.bounds(new jigplot.engine.JIGSubPanel[]{panel}).getMaxY(), 1);
    }
}
