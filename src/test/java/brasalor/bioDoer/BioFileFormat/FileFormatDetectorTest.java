package brasalor.bioDoer.BioFileFormat;

import brasalor.bioDoer.BioFileFormat.FileFormatDetector.BioFileType;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

public class FileFormatDetectorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BioFileType guess(String name, String text) throws Exception {
        File f = tmp.newFile(name);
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
    }
}
