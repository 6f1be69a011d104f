/*
 * Writes unaligned reads named read0, read1 and so on into a BAM with an empty header. It then
 * checks the FASTA written by BamToFastaConverter and the per-file FASTA that the splitter
 * produces from both BAM and FASTQ input.
 */
package brasalor.bioDoer.CCSdebarcode.DecodeSuite;

import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriter;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMRecord;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

public class BamFastaTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call creates reads.bam through newFile, which throws when the file already exists, so
     * this runs at most once per test.
     */
    private File unalignedBam(String... seqs) throws Exception {
        SAMFileHeader h = new SAMFileHeader();
        File bam = tmp.newFile("reads.bam");
        try (SAMFileWriter w = new SAMFileWriterFactory().makeBAMWriter(h, false, bam)) {
            for (int i = 0; i < seqs.length; i++) {
                SAMRecord r = new SAMRecord(h);
                r.setReadName("read" + i);
                r.setReadUnmappedFlag(true);
                r.setReadString(seqs[i]);
                r.setBaseQualityString("*");
                w.addAlignment(r);
            }
        }
        return bam;
    }

    @Test
    public void bamToFastaWritesEveryRead() throws Exception {
        File bam = unalignedBam("ACGT", "GGCC");
        File fa = new File(tmp.getRoot(), "out.fa");
        BamToFastaConverter.main(new String[]{bam.getPath(), fa.getPath()});
        // Carriage returns are stripped so the comparison holds whichever line separator the
        // converter writes.
        assertEquals(">read0\nACGT\n>read1\nGGCC\n", new String(Files.readAllBytes(fa.toPath())).replace("\r", ""));
    }

    @Test
    public void splitterDealsRecordsRoundRobin() throws Exception {
        File bam = unalignedBam("AAAA", "CCCC", "GGGG");
        // With three records dealt in turn over two files, read0 and read2 go to file 0 and read1
        // goes to file 1.
        File[] out = CCStoMultipleFastaFileSpliter.convertToMultipleFASTA(bam.getPath(), tmp.getRoot() + "/b", 2);
        assertEquals(">read0\nAAAA\n>read2\nGGGG\n", new String(Files.readAllBytes(out[0].toPath())));
        File fq = tmp.newFile("r.fq");
        Files.write(fq.toPath(), "@q1\nACGT\n+\nIIII\n@q2\nTTTT\n+\nIIII\n".getBytes());
        // From the FASTQ, q1 goes to file 0 and q2 to file 1, and only the name and sequence are
        // kept.
        out = CCStoMultipleFastaFileSpliter.convertToMultipleFASTA(fq.getPath(), tmp.getRoot() + "/q", 2);
        assertEquals(">q2\nTTTT\n", new String(Files.readAllBytes(out[1].toPath())));
    }
}
