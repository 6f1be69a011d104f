/*
 * Takes the alignments of a text SAM file that overlap the regions of a BED file and writes them,
 * sorted by coordinate, to a new SAM. No index is needed or built. extractAndIndex reads the BED
 * into 1-based intervals and scans every alignment line, comparing it against all intervals. The
 * matching records go to a temporary ".unsorted.sam" beside the output. That file is then read
 * back, sorted in memory and moved onto the output path. Both the extraction and the sort hold
 * their records in memory.
 */
package brasalor.bioDoer.BioFileFormat.FileSubRegion;

import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriter;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMLineParser;
import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SAMRecordIterator;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.util.Interval;
import htsjdk.samtools.util.IntervalList;
import htsjdk.variant.utils.SAMSequenceDictionaryExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SAMExtractor {
    private final File bedFile;
    private final File samFile;
    private final File outputSamFile;
    private final File tempSamFile;

    public SAMExtractor(File bedFile, File samFile, File outputSamFile) {
        this.bedFile = bedFile;
        this.samFile = samFile;
        this.outputSamFile = outputSamFile;
        this.tempSamFile = new File(outputSamFile.getAbsolutePath() + ".unsorted.sam");
    }

    /**
     * Sorting reads the temp file that extraction writes, so the two calls must stay in this
     * order.
     */
    public void extractAndIndex() throws IOException {
        IntervalList intervals = readBedFile();
        extractIntervals(intervals);
        sortSamFile(tempSamFile, outputSamFile);
    }

    private IntervalList readBedFile() throws IOException {
        // The dictionary comes from the SAM's own header; the columns are handled as in the BAM
        // version.
        IntervalList intervals = new IntervalList(SAMSequenceDictionaryExtractor.extractDictionary(samFile));
        try (BufferedReader br = new BufferedReader(new FileReader(bedFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                String[] fields = line.split("\t");
                String sequence = fields[0];
                // BED starts are 0-based; Interval is 1-based
                int start = Integer.parseInt(fields[1]) + 1;
                // The BED end is kept as the inclusive end, so "chr2 0 50" becomes chr2:1-50.
                int end = Integer.parseInt(fields[2]);
                intervals.add(new Interval(sequence, start, end));
            }
        }
        return intervals;
    }

    private void extractIntervals(IntervalList intervals) throws IOException {
        List<SAMRecord> extractedRecords = new ArrayList<>();
        // The SAM is opened twice. A SamReader only fetches the header, and the raw text lines are
        // then parsed one by one with a SAMLineParser bound to that header.
        try (BufferedReader reader = new BufferedReader(new FileReader(samFile))) {
            SamReaderFactory factory = SamReaderFactory.makeDefault();
            SAMFileHeader header;
            try (SamReader samReader = factory.open(samFile)) {
                header = samReader.getFileHeader();
            }

            SAMLineParser parser = new SAMLineParser(header);

            String line;
            while ((line = reader.readLine()) != null) {
                // Header lines start with '@' and carry no alignment, so they are skipped.
                if (line.startsWith("@")) continue;

                SAMRecord record = parser.parseLine(line);
                // Each record is checked against every interval in turn, with contigs compared by
                // name. An unmapped record whose reference name is "*" matches none of them.
                for (Interval interval : intervals) {
                    if (!record.getReferenceName().equals(interval.getContig())) {
                        continue;
                    }

                    // This is an inclusive overlap test. A record spanning 150-250 against the
                    // interval 101-200 passes because 150<=200 and 250>=101. The break adds a
                    // record only once, even when it overlaps several intervals.
                    if (record.getAlignmentStart() <= interval.getEnd() && record.getAlignmentEnd() >= interval.getStart()) {
                        extractedRecords.add(record);
                        break;
                    } else {
                        // Logs the start of each same-contig record that misses this interval, to
                        // stderr.
                        System.err.println("record:"+record.getAlignmentStart());
                    }
                }
                // The whole accumulated list is printed after every alignment line.
                System.err.println("extractedRecords:"+extractedRecords);
            }

            // Records are written in their input order, with the header unchanged and
            // presorted=true.
            try (SAMFileWriter writer = new SAMFileWriterFactory().makeSAMWriter(header, true, tempSamFile)) {
                for (SAMRecord record : extractedRecords) {
                    writer.addAlignment(record);
                }
            }
        }
    }

    /**
     * Uses the same approach as the BAM version: the header sort order is set to coordinate before
     * the writer opens, records are sorted in memory, and the result goes to a ".temp" file that
     * then replaces the target.
     */
    private void sortSamFile(File inputSamFile, File sortedSamFile) throws IOException {
        SAMFileHeader header;
        try (SamReader reader = SamReaderFactory.makeDefault().open(inputSamFile)) {
            header = reader.getFileHeader();
        }

        header.setSortOrder(SAMFileHeader.SortOrder.coordinate);

        File tempSortedSamFile = new File(sortedSamFile.getAbsolutePath() + ".temp");
        try (SamReader reader = SamReaderFactory.makeDefault().open(inputSamFile);
             SAMFileWriter writer = new SAMFileWriterFactory().makeSAMWriter(header, true, tempSortedSamFile)) {

            SAMRecordIterator iterator = reader.iterator();
            List<SAMRecord> records = new ArrayList<>();
            while (iterator.hasNext()) {
                records.add(iterator.next());
            }
            // Sorts by reference index, then by start. For example, (2,10), (0,300), (0,40)
            // becomes (0,40), (0,300), (2,10).
            records.sort(Comparator.comparing(SAMRecord::getReferenceIndex).thenComparing(SAMRecord::getAlignmentStart));

            for (SAMRecord record : records) {
                writer.addAlignment(record);
            }
        }

        Files.move(tempSortedSamFile.toPath(), sortedSamFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void main(String[] args) {
        // Fewer or more than three arguments prints the usage and exits with status 1.
        if (args.length != 3) {
            System.out.println("Usage: java SAMExtractor <bedFile> <inputSamFile> <outputSamFile>");
            System.exit(1);
        }

        File bedFile = new File(args[0]);
        File inputSamFile = new File(args[1]);
        File outputSamFile = new File(args[2]);

        SAMExtractor extractor = new SAMExtractor(bedFile, inputSamFile, outputSamFile);

        try {
            extractor.extractAndIndex();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
