/*
 * Builds a small coordinate-sorted SAM or BAM and an unsorted BED file in a temporary folder, runs
 * each region-subsetting tool's main on them, and reads the output back as read names in file
 * order. Both tests expect r1 once, though two BED intervals cover it, r3 from the first BED line,
 * and r2 dropped. The BAM test also expects a non-empty index beside the output.
 */
package brasalor.bioDoer.BioFileFormat.FileSubRegion;

import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriter;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SAMRecordSetBuilder;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

public class FileSubRegionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Reads r1 at chr1:100, r2 at chr1:500, r3 at chr1:900; the BED lists 800-950 before 90-150 and 120-160, both over r1. */
    private File[] makeInput(String ext) throws Exception {
        // The sorted flag with coordinate order lets the writer below take the records as
        // presorted, which index creation requires.
        SAMRecordSetBuilder b = new SAMRecordSetBuilder(true, SAMFileHeader.SortOrder.coordinate);
        b.addFrag("r1", 0, 100, false);
        b.addFrag("r2", 0, 500, false);
        b.addFrag("r3", 0, 900, false);
        // newFile throws if the name already exists, so makeInput can run at most once per test.
        File sam = tmp.newFile("in." + ext);
        try (SAMFileWriter w = new SAMFileWriterFactory().setCreateIndex(true).makeWriter(b.getHeader(), true, sam, null)) {
            for (SAMRecord r : b.getRecords()) {
                w.addAlignment(r);
            }
        }
        File bed = tmp.newFile("regions.bed");
        Files.write(bed.toPath(), "chr1\t800\t950\nchr1\t90\t150\nchr1\t120\t160\n".getBytes());
        // The order is BED, input, output; the output is only a path, so the tool under test
        // creates it.
        return new File[]{bed, sam, new File(tmp.getRoot(), "out." + ext)};
    }

    private static List<String> names(File f) throws Exception {
        List<String> out = new ArrayList<>();
        try (SamReader r = SamReaderFactory.makeDefault().open(f)) {
            for (SAMRecord rec : r) {
                out.add(rec.getReadName());
            }
        }
        return out;
    }

    @Test
    public void bamSubSetKeepsReadsInUnsortedRegionsAndIndexes() throws Exception {
        File[] f = makeInput("bam");
        BAMSubSet.main(new String[]{f[0].getPath(), f[1].getPath(), f[2].getPath()});
        assertEquals("[r1, r3]", names(f[2]).toString());
        // The index name is the full output path plus ".bai", giving out.bam.bai.
        assertTrue(new File(f[2].getPath() + ".bai").length() > 0);
    }

    @Test
    public void samExtractorKeepsReadsInRegions() throws Exception {
        File[] f = makeInput("sam");
        SAMExtractor.main(new String[]{f[0].getPath(), f[1].getPath(), f[2].getPath()});
        assertEquals("[r1, r3]", names(f[2]).toString());
    }
}
