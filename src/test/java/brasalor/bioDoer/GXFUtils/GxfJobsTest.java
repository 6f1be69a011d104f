/*
 * Writes a tiny genome and GFF3 annotation into a temporary folder and runs the GXF tools on them:
 * genome setup, representative-transcript selection, mRNA recall from GTF exons, region overlap,
 * sorting, genome matching, AED and a reader/writer round trip. Each test compares output files
 * with exact expected lines, so the coordinates in GENOME and GFF must stay in step.
 */
package brasalor.bioDoer.GXFUtils;

import brasalor.bioDoer.GXFUtils.GSAssess.AEDcalculate;
import brasalor.bioDoer.GXFUtils.GXFfixer.GXFSort;
import brasalor.bioIO.BioSoftPipeServer.GenomeAnalysisInit;
import brasalor.bioIO.GXF.GXFReader;
import brasalor.bioIO.GXF.GXFWriter;
import brasalor.bioIO.GXF.GussorOfGtfAndGff.FileType;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

public class GxfJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** chr1: t1 = CDS 11-19 + 31-39 (MAWKF*), t2 = CDS 11-19 of the same gene, t3 = CDS 61-72 on minus (MPG*). */
    static final String GENOME = ">chr1 test\n" + "AAAAAAAAAA" + "ATGGCTTGG" + "CCCCCCCCCCC" + "AAATTTTAA"
            + "GGGGGGGGGGGGGGGGGGGGG" + "CTACCCGGGCAT\n" + "TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT\n";
    /**
     * Against GENOME, 10 A bases fill 1-10, so ATGGCTTGG is 11-19. Eleven C bases fill 20-30,
     * AAATTTTAA is 31-39, 21 G bases fill 40-60, and CTACCCGGGCAT is 61-72, whose reverse
     * complement ATGCCCGGGTAG gives MPG*. t1's CDS totals 18 bases and t2's 9. Both of t1's CDS
     * lines share the ID cds1.
     */
    static final String[] GFF = {
        "chr1\tsrc\tgene\t11\t39\t.\t+\t.\tID=g1",
        "chr1\tsrc\tmRNA\t11\t39\t.\t+\t.\tID=t1;Parent=g1",
        "chr1\tsrc\tCDS\t11\t19\t.\t+\t0\tID=cds1;Parent=t1",
        "chr1\tsrc\tCDS\t31\t39\t.\t+\t0\tID=cds1;Parent=t1",
        "chr1\tsrc\tmRNA\t11\t19\t.\t+\t.\tID=t2;Parent=g1",
        "chr1\tsrc\tCDS\t11\t19\t.\t+\t0\tID=cds2;Parent=t2",
        "chr1\tsrc\tgene\t61\t72\t.\t-\t.\tID=g2",
        "chr1\tsrc\tmRNA\t61\t72\t.\t-\t.\tID=t3;Parent=g2",
        "chr1\tsrc\tCDS\t61\t72\t.\t-\t0\tID=cds3;Parent=t3"};

    /**
     * Joins the lines with newlines and ends with one more, so reading the file back returns them
     * exactly.
     */
    private File write(String name, String... lines) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes());
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void genomeAnalysisInitWritesPrefixedRepresentativeFiles() throws Exception {
        File genome = write("genome.fasta", GENOME);
        File gff = write("a.gff3", GFF);
        File wk = new File(tmp.getRoot(), "wk");
        // --idPrefix adds Sp_ to transcript, gene and sequence names in every output.
        GenomeAnalysisInit.main(new String[]{"--wkDir", wk.getPath(), "--inGenome", genome.getPath(), "--inGxf", gff.getPath(), "--idPrefix", "Sp_"});
        // Only t1 and t3 appear, since t2 is the shorter transcript of g1.
        assertEquals(">Sp_t1\nMAWKF*\n>Sp_t3\nMPG*\n", read(new File(wk, "genome.pep")));
        assertEquals(">Sp_t1\nATGGCTTGGAAATTTTAA\n>Sp_t3\nATGCCCGGGTAG\n", read(new File(wk, "genome.cds")));
        assertTrue(read(new File(wk, "genome.genome.fa")).startsWith(">Sp_chr1 test\n"));
        String rep = read(new File(wk, "a.representative.gff3"));
        assertTrue(rep, rep.contains("Sp_chr1\tsrc\tmRNA\t11\t39\t.\t+\t.\tID=Sp_t1;Parent=Sp_g1"));
        assertFalse(rep, rep.contains("t2"));
    }

    @Test
    public void representativeGxfKeepsTheLongestCdsTranscript() throws Exception {
        File out = new File(tmp.getRoot(), "rep.gff3");
        // A directive line goes first, and the expected output leaves it out.
        File gff = write("a.gff3", "#!genome-build test\n" + String.join("\n", GFF));
        GXFToRepresentativeGXF.main(new String[]{"--inGXF", gff.getPath(), "--outRepresentativeGff3", out.getPath()});
        List<String> lines = Files.readAllLines(out.toPath());
        // t2 and its CDS (GFF[4], GFF[5]) are dropped, and the remaining lines keep their order.
        assertEquals(Arrays.asList(GFF[0], GFF[1], GFF[2], GFF[3], GFF[6], GFF[7], GFF[8]), lines);
    }

    @Test
    public void recallAddsMissingMrnaWithItsOwnParentSet() throws Exception {
        // Two exons of t1 with no gene or mRNA lines.
        File gtf = write("a.gtf", "chr1\tsrc\texon\t11\t19\t.\t+\t.\tgene_id \"g1\"; transcript_id \"t1\"; gene_name \"ABC\";",
                "chr1\tsrc\texon\t31\t39\t.\t+\t.\tgene_id \"g1\"; transcript_id \"t1\"; gene_name \"ABC\";");
        File out = new File(tmp.getRoot(), "recall.gff3");
        RecallmRNAFeature.main(new String[]{"--in", gtf.getPath(), "--out", out.getPath()});
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(3, lines.size());
        // The third line is the added mRNA. It spans from 11 to the last exon end, 39, has source
        // Recall, carries the GTF attributes as key=value pairs, and takes Parent from both
        // gene_id and gene_name.
        assertEquals("chr1\tRecall\tmRNA\t11\t39\t.\t+\t.\tgene_id=g1;transcript_id=t1;gene_name=ABC;Parent=g1,ABC;ID=t1", lines.get(2));
    }

    @Test
    public void overlapWritesWholeGeneModels() throws Exception {
        GXFOverlapFullRecord o = new GXFOverlapFullRecord();
        o.setInGXF(write("a.gff3", GFF));
        // The interval falls inside t1's second CDS (31-39); the expected output is all of g1, t2
        // included, and nothing of g2.
        o.setInBedFile(write("r.bed", "chr1\t35\t36"));
        File out = new File(tmp.getRoot(), "hit.gff3");
        o.setOutGXF(out);
        o.process();
        assertEquals(Arrays.asList(GFF).subList(0, 6), Files.readAllLines(out.toPath()));
    }

    @Test
    public void sortPutsParentsBeforeChildrenAndWritesGtfAsGff3() throws Exception {
        // The same nine lines in a scrambled order.
        File shuffled = write("s.gff3", GFF[8], GFF[5], GFF[2], GFF[7], GFF[0], GFF[4], GFF[3], GFF[1], GFF[6]);
        File out = new File(tmp.getRoot(), "sorted.gff3");
        new GXFSort().sortByPretty(shuffled, out);
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("##gff-version 3", lines.get(0));
        // The header comes first, then the lines in GFF order.
        assertEquals(Arrays.asList(GFF[0], GFF[1], GFF[2], GFF[3], GFF[4], GFF[5], GFF[6], GFF[7], GFF[8]), lines.subList(1, lines.size()));
        // the position sort given a bare file name writes it in the working folder
        File bare = new File("GxfJobsTest.posSorted.gff3");
        try {
            new GXFSort().sortByPos(shuffled, bare);
            assertEquals(9, Files.readAllLines(bare.toPath()).size());
        } finally {
            bare.delete();
        }
        // The CDS comes before its transcript, and both use GTF attributes.
        File gtf = write("s.gtf", "chr1\tsrc\tCDS\t11\t19\t.\t+\t0\tgene_id \"g1\"; transcript_id \"t1\";",
                "chr1\tsrc\ttranscript\t11\t39\t.\t+\t.\tgene_id \"g1\"; transcript_id \"t1\";");
        new GXFSort().sortByPretty(gtf, out);
        lines = Files.readAllLines(out.toPath());
        // The transcript gains ID from transcript_id and Parent from gene_id, while the CDS gains
        // only Parent=t1.
        assertEquals("chr1\tsrc\ttranscript\t11\t39\t.\t+\t.\tgene_id=g1;transcript_id=t1;ID=t1;Parent=g1", lines.get(1));
        assertEquals("chr1\tsrc\tCDS\t11\t19\t.\t+\t0\tgene_id=g1;transcript_id=t1;Parent=t1", lines.get(2));
    }

    @Test
    public void genomeMatchAndAed() throws Exception {
        File gff = write("a.gff3", GFF);
        // The match holds when the annotation's chr1 is in the FASTA and fails against a FASTA
        // holding only chr2.
        assertTrue(GxfGenomeMatch.isMatch(gff, write("g.fa", GENOME)));
        assertFalse(GxfGenomeMatch.isMatch(gff, write("other.fa", ">chr2\nACGT\n")));
        assertEquals(0.25, new AEDcalculate().calcAED(100, 200, 100), 1e-9);
    }

    @Test
    public void readerWriterRoundTripGff3AndGtf() throws Exception {
        // It has no space after the first semicolon and a transcript_id holding a space, both of
        // which the GTF writer must reproduce byte for byte.
        String gtfLine = "chr1\tsrc\texon\t11\t19\t.\t+\t.\tgene_id \"g1\";transcript_id \"t 1\";exon_number \"1\"";
        File[] in = {write("a.gff3", GFF), write("a.gtf", gtfLine)};
        FileType[] types = {FileType.GFF3, FileType.GTF};
        // Each file must be detected as its own type and be written back unchanged.
        for (int i = 0; i < 2; i++) {
            GXFReader r = new GXFReader(in[i]);
            assertEquals(types[i], r.getGffOrGtf());
            File out = new File(tmp.getRoot(), "rt" + i);
            GXFWriter w = new GXFWriter(out, types[i]);
            while (r.hasNext()) {
                w.writeOneRecord(r.getNext());
            }
            w.close();
            assertEquals(read(in[i]), read(out));
        }
    }
}
