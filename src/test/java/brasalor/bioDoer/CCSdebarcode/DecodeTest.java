/*
 * Builds synthetic long reads with known pore and plate barcodes around fixed adapters and an
 * insert. It runs the current and archived barcode decoders on them and compares their tab output,
 * reduced to read name, orientation and the two index calls, against the expected placement. Index
 * files, reads and outputs go under the temporary folder shared through FileTest. Several steps
 * rewrite the same file names, so a later step sees the file an earlier step wrote. One test also
 * runs the external fasta36 program and feeds its -m 10 output to the archived parsers.
 */
package brasalor.bioDoer.CCSdebarcode;

import brasalor.bioDoer.CCSdebarcode.DecodeSuite.DecodeWorker;
import brasalor.bioDoer.CCSdebarcode.DecodeSuite.DecodeWorkerMulCPU;
import brasalor.bioIO.SeqTools.CommonNuc;
import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriter;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMRecord;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import static org.junit.Assert.*;

public class DecodeTest extends testutil.FileTest {

    static final String PORE_ADAPTER = "ATCGCCTGGCTCCACGCTCCGAGTT", PLATE_ADAPTER = "TACGCCTGGCTCCACGCTCCGTAGA";
    static final String[] PORE = {"ACGTTGCAAC", "TTGACCAGTG"}, PLATE = {"GGATCCTAAC", "CAGTCATGCA"};
    static final String INSERT = "GCTAAAGACAATTACATAACATACACGTCAGCACGAAACTTGTTGGCCCAGTGTGAATCGCTTAAGGGTTAAGTAAGTGTGATG";

    /** A read from pore index p to plate index q, as sequenced forward. */
    static String read(int p, int q) {
        // The layout, 5' to 3', is CTTG, pore index, pore adapter and insert, then the reverse
        // complements of the plate adapter, plate index and CGAC, so the plate side reads as it
        // would on the opposite strand.
        return "CTTG" + PORE[p] + PORE_ADAPTER + INSERT + CommonNuc.RC(PLATE_ADAPTER, false) + CommonNuc.RC(PLATE[q], false)
                + CommonNuc.RC("CGAC", false);
    }

    static final String NO_ADAPTER = "TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT";

    /**
     * Points w at two-entry pore and plate tables (P1/P2, Q1/Q2) and at tag.tab and tag.fail.fa
     * outputs, so runs with different tags keep separate results.
     */
    private DecodeWorker worker(DecodeWorker w, String tag) throws Exception {
        w.setPoreIndexFile(write("pore.tab", "P1\t" + PORE[0] + "\nP2\t" + PORE[1] + "\n"));
        w.setPlateIndexFile(write("plate.tab", "Q1\t" + PLATE[0] + "\nQ2\t" + PLATE[1] + "\n"));
        w.setFinishedDecodeFile(new File(tmp.getRoot(), tag + ".tab"));
        w.setFailDecodeFile(new File(tmp.getRoot(), tag + ".fail.fa"));
        return w;
    }

    /**
     * Keeps columns 0 to 3, 5 and 6 (name, orientation, pore name and verdict, plate name and
     * verdict) and sorts the rows, so the order the decoder writes rows in, including from several
     * threads, does not affect comparisons.
     */
    private static List<String> decoded(File table) throws Exception {
        return Files.readAllLines(table.toPath()).stream().map(l -> {
            String[] c = l.split("\t");
            return c[0] + ":" + c[1] + ":" + c[2] + ":" + c[3] + ":" + c[5] + ":" + c[6];
        }).sorted().collect(Collectors.toList());
    }

    /**
     * r1 is a forward P1/Q2 read, r2 the reverse complement of a P2/Q1 read, r3 a poly-T read with
     * no adapter, and r4 only four bases.
     */
    static final String READS = ">r1\n" + read(0, 1) + "\n>r2\n" + CommonNuc.RC(read(1, 0), false) + "\n>r3\n" + NO_ADAPTER + "\n>r4\nACGT\n";

    @Test
    public void decodeWorkerPlacesEachReadOnItsIndexes() throws Exception {
        DecodeWorker w = worker(new DecodeWorker(), "fa");
        w.process(write("reads.fa", READS));
        assertEquals("[r1:Forward:P1:PoreValid:Q2:PlateValid, r2:Reversed:P2:PoreValid:Q1:PlateValid]",
                decoded(new File(tmp.getRoot(), "fa.tab")).stream().filter(l -> !l.startsWith("r3")).collect(Collectors.toList()).toString());
        String failed = new String(Files.readAllBytes(new File(tmp.getRoot(), "fa.fail.fa").toPath()));
        assertTrue(failed, failed.contains(">r3\n") && failed.contains(">r4\n"));

        // A one-record unaligned BAM checks that process also accepts BAM input.
        SAMFileHeader h = new SAMFileHeader();
        File bam = new File(tmp.getRoot(), "reads.bam");
        try (SAMFileWriter bw = new SAMFileWriterFactory().makeBAMWriter(h, false, bam)) {
            SAMRecord r = new SAMRecord(h);
            r.setReadName("b1");
            r.setReadUnmappedFlag(true);
            r.setReadString(read(1, 1));
            r.setBaseQualityString("*");
            bw.addAlignment(r);
        }
        DecodeWorker wb = worker(new DecodeWorker(), "bam");
        wb.process(bam);
        assertEquals("[b1:Forward:P2:PoreValid:Q2:PlateValid]", decoded(new File(tmp.getRoot(), "bam.tab")).toString());
    }

    @Test
    public void aBrokenIndexFileDecodesNoRead() throws Exception {
        DecodeWorker w = worker(new DecodeWorker(), "broken");
        // Overwrites the plate table from worker() with one whose third line has no sequence. With
        // that table the test expects an empty result table and expects r1 and r2, which decode in
        // the first test, in the fail file.
        w.setPlateIndexFile(write("plate.tab", "Q1\t" + PLATE[0] + "\nQ2\t" + PLATE[1] + "\nQ3\n"));
        w.process(write("reads.fa", READS));
        assertEquals(0, new File(tmp.getRoot(), "broken.tab").length());
        String failed = new String(Files.readAllBytes(new File(tmp.getRoot(), "broken.fail.fa").toPath()));
        assertTrue(failed, failed.contains(">r1\n") && failed.contains(">r2\n"));
    }

    @Test
    public void multiCpuGivesTheSameTable() throws Exception {
        DecodeWorker w = worker(new DecodeWorker(), "one");
        File reads = write("reads.fa", READS);
        w.process(reads);
        // The cast is needed because worker() returns the base type.
        DecodeWorkerMulCPU m = (DecodeWorkerMulCPU) worker(new DecodeWorkerMulCPU(), "multi");
        m.setNumberOfThreads(2);
        m.process(reads);
        // The sort inside decoded() is what lets the single-thread and two-thread tables compare
        // equal.
        assertEquals(decoded(new File(tmp.getRoot(), "one.tab")), decoded(new File(tmp.getRoot(), "multi.tab")));
        // end windows longer than the reads: no read is decoded
        m.setEndBases(500);
        // This run writes multi.tab again, and the zero length shows the file is rewritten, not
        // appended to.
        m.process(reads);
        assertEquals(0, new File(tmp.getRoot(), "multi.tab").length());
    }

    @Test
    public void archivedMetaDecodersFindTheIndexes() throws Exception {
        brasalor.bioDoer.CCSdebarcode.Archived.CCSDecodeMeta2 m2 = new brasalor.bioDoer.CCSdebarcode.Archived.CCSDecodeMeta2();
        m2.setPoreIndexFile(write("pore.tab", "P1\t" + PORE[0] + "\nP2\t" + PORE[1] + "\n"));
        m2.setPlateIndexFile(write("plate.tab", "Q1\t" + PLATE[0] + "\nQ2\t" + PLATE[1] + "\n"));
        m2.setFinishedDecodeFile(new File(tmp.getRoot(), "m2.tab"));
        m2.setFailDecodeFile(new File(tmp.getRoot(), "m2.fail.fa"));
        // r5's pore index is all N: no key scores above 0, and the read is still judged
        m2.process(write("m2.fa", ">r1\n" + read(0, 1) + "\n>r5\n" + read(0, 1).replace("CTTG" + PORE[0], "NNNNNNNNNNNNNN") + "\n"));
        assertEquals("[r1:Forward:P1:PoreValid:Q2:PlateValid, r5:Forward:P1:PoreInvalid:Q2:PlateValid]", decoded(new File(tmp.getRoot(), "m2.tab")).toString());
        // with a broken index file no read is decoded, and every read is kept as failed
        m2 = new brasalor.bioDoer.CCSdebarcode.Archived.CCSDecodeMeta2();
        m2.setPoreIndexFile(new File(tmp.getRoot(), "pore.tab"));
        m2.setPlateIndexFile(write("broken.tab", "Q1\t" + PLATE[0] + "\nQ2\t" + PLATE[1] + "\nQ3\n"));
        m2.setFinishedDecodeFile(new File(tmp.getRoot(), "m2.tab"));
        m2.setFailDecodeFile(new File(tmp.getRoot(), "m2.fail.fa"));
        m2.process(write("m2.fa", ">r1\n" + read(0, 1) + "\n>r2\n" + read(1, 0) + "\n"));
        assertEquals(0, new File(tmp.getRoot(), "m2.tab").length());
        // The fail file must hold both reads exactly as they were input, in the same order.
        assertEquals(">r1\n" + read(0, 1) + "\n>r2\n" + read(1, 0) + "\n", new String(Files.readAllBytes(new File(tmp.getRoot(), "m2.fail.fa").toPath())));

        brasalor.bioDoer.CCSdebarcode.Archived.CCSDecodeMeta m1 = new brasalor.bioDoer.CCSdebarcode.Archived.CCSDecodeMeta();
        // The fields indexFile and failDecodeFile are set by reflection, pointing at the pore
        // table and m1.fail.fa.
        for (String[] field : new String[][]{{"indexFile", "pore.tab"}, {"failDecodeFile", "m1.fail.fa"}}) {
            java.lang.reflect.Field f = m1.getClass().getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(m1, new File(tmp.getRoot(), field[1]));
        }
        // read(1, 0) is passed unreversed, so the captured log must report a perfect forward hit
        // and the P2 name.
        String log = testutil.Capture.output(() -> m1.process(new brasalor.bioIO.FastX.Fasta("r2", read(1, 0))));
        assertTrue(log, log.contains("Perfect Forward Hit!") && log.contains(":P2\n"));
        m1.process(new brasalor.bioIO.FastX.Fasta("short", "ACGT"));
        // The fail file holds only the four-base read, so r2 was not written there.
        assertEquals(">short\nACGT\n", new String(Files.readAllBytes(new File(tmp.getRoot(), "m1.fail.fa").toPath())));
    }

    /** FASTA36 -m 10 output of the pore ends of two reads, and a short part of one, against a library of reads. */
    private File m10() throws Exception {
        // The queries are the full pore ends of a P1 read and a P2 read, and part, which is the P2
        // index with the first 14 adapter bases. The library holds a P1/Q1 read forward and a
        // P2/Q2 read reverse-complemented.
        File q = write("ends.fa", ">end1 first\n" + "CTTG" + PORE[0] + PORE_ADAPTER + "\n>end2\n" + "CTTG" + PORE[1] + PORE_ADAPTER
                + "\n>part\n" + PORE[1] + PORE_ADAPTER.substring(0, 14) + "\n");
        File lib = write("lib.fa", ">ctgA read one\n" + read(0, 0) + "\n>ctgB\n" + CommonNuc.RC(read(1, 1), false) + "\n");
        File out = new File(tmp.getRoot(), "out.fasta36");
        // -m 10 selects fasta36's parseable output. start throws if fasta36 is not on the PATH,
        // and a non-zero exit fails the test.
        Process p = new ProcessBuilder("fasta36", "-q", "-m", "10", q.getPath(), lib.getPath()).redirectOutput(out).start();
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    public void m10ReadersDebarcodeTheHits() throws Exception {
        File m10 = m10();
        File tab = new File(tmp.getRoot(), "debarcode.tab");
        brasalor.bioDoer.CCSdebarcode.Archived.ccsDebarcode.main(new String[]{"--inFasta36m10", m10.getPath(), "--outTab", tab.getPath()});
        List<String> rows = Files.readAllLines(tab.toPath());
        // Picks the first row pairing end1 with ctgA; its columns 0, 5 and 7 must be the full
        // query sequence, f and 1.000.
        String best1 = rows.stream().filter(r -> r.contains("\tend1\tctgA\t")).findFirst().get();
        String[] c = best1.split("\t");
        assertEquals("CTTG" + PORE[0] + PORE_ADAPTER, c[0]);
        assertEquals("f", c[5]);
        assertEquals("1.000", c[7]);
        // end2 lies on the reverse-complemented ctgB, so its row carries r.
        assertTrue(rows.stream().anyMatch(r -> r.contains("\tend2\tctgB\tr\t")));

        // The same m10 text is gzipped to check that CCSDecodeOne reads compressed input.
        File gz = new File(tmp.getRoot(), "out.fasta36.gz");
        try (java.util.zip.GZIPOutputStream z = new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(gz))) {
            z.write(Files.readAllBytes(m10.toPath()));
        }
        File one = new File(tmp.getRoot(), "one.tab");
        brasalor.bioDoer.CCSdebarcode.Archived.CCSDecodeOne.main(new String[]{"--inFasta36m10", gz.getPath(), "--outTab", one.getPath()});
        List<String> kept = Files.readAllLines(one.toPath());
        // The kept rows must include one for end1 against ctgA that starts with three zero
        // columns.
        assertTrue(kept.toString(), kept.stream().anyMatch(r -> r.startsWith("0\t0\t0\t") && r.contains("\tend1\tctgA\t")));
    }

    @Test
    public void decodeTabToSeqEndCutsTheReadBeforeTheAnchor() throws Exception {
        String anchor = "CGAATGCTCTGGCCTCTCAAGCACGTGGAT";
        // Both rows start with the read header; read1 has 1 in its fifth column and read2 has -1.
        File tab = write("decode.tab", "@read1 x\tUMI\tS3\tB3\t1\tS2\tB2\t2\tS1\tB1\t3\n@read2\tUMI\tS3\tB3\t-1\tS2\tB2\t2\tS1\tB1\t3\n");
        // read1 is 20 bases, the anchor, then 10 more, and its header differs from the tab's after
        // the space; read2 is four bases with no anchor.
        File fq = write("r1.fq", "@read1 1:N\nACGTACGTACGTACGTACGT" + anchor + "TTTTTGGGGG\n+\nIIII\n@read2\nACGT\n+\nIIII\n");
        File out = new File(tmp.getRoot(), "ext.tab");
        brasalor.Trial.fengdecode.DecodeTab2SeqEnd.main(new String[]{"--decodeTab", tab.getPath(), "--inR1Fq", fq.getPath(), "--outExtractTab", out.getPath()});
        // Only read1 yields a row: the first 12 bases of the read, a tab, then its whole tab row.
        assertEquals(java.util.Arrays.asList("ACGTACGTACGT\t@read1 x\tUMI\tS3\tB3\t1\tS2\tB2\t2\tS1\tB1\t3"), Files.readAllLines(out.toPath()));
    }
}
