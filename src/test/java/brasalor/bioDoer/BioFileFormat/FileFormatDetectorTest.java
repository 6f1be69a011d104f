/*
 * Writes one small sample per format into a temporary folder and checks that
 * FileFormatDetector.GuessFileType names each one. The samples include a BAM written by htsjdk
 * with an empty header. Afterwards it checks that the detector left none of those files open. That
 * check lists Linux's /proc/self/fd, so it needs that directory to exist.
 */
package brasalor.bioDoer.BioFileFormat;

import brasalor.bioDoer.BioFileFormat.FileFormatDetector.BioFileType;
import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriterFactory;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

public class FileFormatDetectorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BioFileType guess(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        // getBytes() uses the platform default charset, which is enough for these ASCII samples.
        Files.write(f.toPath(), text.getBytes());
        return FileFormatDetector.GuessFileType(f);
    }

    @Test
    public void tellsFormatsApart() throws Exception {
        assertEquals(BioFileType.FASTA, guess("a.fa", ">s1 desc\nACGTACGT\n>s2\nGGCC\n"));
        assertEquals(BioFileType.FASTA, guess("one.fa", ">s1\nMKVLAT\n"));
        assertEquals(BioFileType.FASTQ, guess("a.fq", "@r1\nACGT\n+\nIIII\n@r2\nGGCC\n+\nIIII\n"));
        assertEquals(BioFileType.GFF3, guess("a.gff3", "##gff-version 3\nchr1\tsrc\tgene\t1\t100\t.\t+\t.\tID=g1\n"
                + "chr1\tsrc\tmRNA\t1\t100\t.\t+\t.\tID=t1;Parent=g1\n"));
        assertEquals(BioFileType.VCF, guess("a.vcf", "##fileformat=VCFv4.2\n#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\n"
                + "chr1\t10\t.\tA\tG\t50\tPASS\t.\n"));
        assertEquals(BioFileType.GTF, guess("a.gtf", "chr1\tsrc\texon\t1\t100\t.\t+\t.\tgene_id \"g1\"; transcript_id \"t1\";\n"));
        assertEquals(BioFileType.SAM, guess("a.sam", "@HD\tVN:1.6\nr1\t0\tchr1\t1\t60\t4M\t*\t0\t0\tACGT\tIIII\n"));
        // Three tab-separated columns, the last two integers, must read as BED. A single tab line
        // is TSV and a single comma line is CSV. "id", with no newline and no separator, is
        // UNKNOW.
        assertEquals(BioFileType.BED, guess("a.bed", "chr1\t0\t10\n"));
        assertEquals(BioFileType.TSV, guess("a.tsv", "id\tvalue\n"));
        assertEquals(BioFileType.CSV, guess("a.csv", "id,value\n"));
        assertEquals(BioFileType.UNKNOW, guess("short.txt", "id"));
        File bam = new File(tmp.getRoot(), "a.bam");
        new SAMFileWriterFactory().makeBAMWriter(new SAMFileHeader(), false, bam).close();
        assertEquals(BioFileType.BAM, FileFormatDetector.GuessFileType(bam));
        // every check closed the file it read
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            // Each entry in /proc/self/fd is a link to what that descriptor has open, so any link
            // into the temporary folder means an unclosed file. The trailing slash stops a sibling
            // path sharing the prefix from matching.
            assertEquals(0, fds.filter(fd -> target(fd).startsWith(tmp.getRoot().getPath() + "/")).count());
        }
    }

    /**
     * Returns an empty string when the link cannot be read, for example when the descriptor closed
     * between listing and reading, so it never matches the folder.
     */
    private static String target(Path fd) {
        try {
            return Files.readSymbolicLink(fd).toString();
        } catch (Exception gone) {
            return "";
        }
    }
}
