/*
 * Copies the reads of an indexed BAM that overlap the regions of a BED file into a new
 * coordinate-sorted BAM, and writes a .bai index for it. extractAndIndex runs the steps in a fixed
 * order. BED lines become 1-based intervals, and overlapping reads are queried into a temporary
 * unsorted BAM beside the output. That file is sorted into the output, which is then indexed. The
 * temp file path is derived from the output path in the constructor and shared by extraction and
 * sorting. It is deleted only after indexing returns, so an exception at any earlier step leaves
 * it on disk.
 */
package brasalor.bioDoer.BioFileFormat.FileSubRegion;

import htsjdk.samtools.BAMIndexer;
import htsjdk.samtools.QueryInterval;
import htsjdk.samtools.SAMFileHeader;
import htsjdk.samtools.SAMFileWriter;
import htsjdk.samtools.SAMFileWriterFactory;
import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SAMRecordIterator;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.ValidationStringency;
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

public class BAMSubSet {
    private final File bedFile;
    private final File bamFile;
    private final File outputBamFile;
    /**
     * Holds the output's absolute path plus ".unsorted.bam", for example /data/out.bam becomes
     * /data/out.bam.unsorted.bam.
     */
    private final File tempBamFile;

    public BAMSubSet(File bedFile, File bamFile, File outputBamFile) {
        this.bedFile = bedFile;
        this.bamFile = bamFile;
        this.outputBamFile = outputBamFile;
        this.tempBamFile = new File(outputBamFile.getAbsolutePath() + ".unsorted.bam");
    }

    /**
     * The order is required: sorting reads the file extraction writes, and the index can only be
     * built over the coordinate-sorted output.
     */
    public void extractAndIndex() throws IOException {
        IntervalList intervals = readBedFile();
        extractIntervals(intervals);
        sortBamFile(tempBamFile, outputBamFile);
        indexBamFile(outputBamFile);
        Files.deleteIfExists(tempBamFile.toPath());
    }

    private IntervalList readBedFile() throws IOException {
        // The intervals are built over the sequence dictionary taken from the input BAM, so contig
        // names in the BED should match its header.
        IntervalList intervals = new IntervalList(SAMSequenceDictionaryExtractor.extractDictionary(bamFile));
        try (BufferedReader br = new BufferedReader(new FileReader(bedFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Only the first three tab-separated columns are used. A line with fewer fields or
                // a non-numeric coordinate throws and ends the run.
                String[] fields = line.split("\t");
                String sequence = fields[0];
                // BED starts are 0-based; Interval is 1-based
                int start = Integer.parseInt(fields[1]) + 1;
                // A BED end is exclusive and 0-based, which equals the inclusive 1-based end, so
                // it is kept as is. For example, "chr1 100 200" becomes chr1:101-200, which is 100
                // bases.
                int end = Integer.parseInt(fields[2]);
                intervals.add(new Interval(sequence, start, end));
            }
        }
        return intervals;
    }

    private void extractIntervals(IntervalList intervals) throws IOException {
        SamReaderFactory factory = SamReaderFactory.makeDefault();
        // The writer takes the input header unchanged and is told the records are not presorted.
        try (SamReader reader = factory.open(bamFile);
             SAMFileWriter writer = new SAMFileWriterFactory().makeBAMWriter(reader.getFileHeader(), false, tempBamFile)) {
            List<QueryInterval> queries = new ArrayList<>();
            for (Interval interval : intervals) {
                // Each interval's contig name is turned into its index in the input header,
                // because QueryInterval works with reference indices rather than names.
                queries.add(new QueryInterval(reader.getFileHeader().getSequenceIndex(interval.getContig()), interval.getStart(), interval.getEnd()));
            }
            // One query over the merged intervals, so a read overlapping several BED lines is
            // written once; contained=false returns every read that overlaps. The query needs an
            // index for the input BAM.
            SAMRecordIterator iterator = reader.query(QueryInterval.optimizeIntervals(queries.toArray(new QueryInterval[0])), false);
            while (iterator.hasNext()) {
                writer.addAlignment(iterator.next());
            }
            iterator.close();
        }
    }

    /**
     * Loads every record of the input into memory, sorts it, and writes it to a ".temp" file that
     * is then moved over the target. The header is read first by a separate reader, so its sort
     * order can be set before the writer is created with presorted=true.
     */
    private void sortBamFile(File inputBamFile, File sortedBamFile) throws IOException {
        SAMFileHeader header;
        try (SamReader reader = SamReaderFactory.makeDefault().open(inputBamFile)) {
            header = reader.getFileHeader();
        }

        // Mark the header as coordinate-sorted
        header.setSortOrder(SAMFileHeader.SortOrder.coordinate);

        // Create a new BAM writer
        File tempSortedBamFile = new File(sortedBamFile.getAbsolutePath() + ".temp");
        try (SamReader reader = SamReaderFactory.makeDefault().open(inputBamFile);
             SAMFileWriter writer = new SAMFileWriterFactory().makeBAMWriter(header, true, tempSortedBamFile)) {

            SAMRecordIterator iterator = reader.iterator();
            List<SAMRecord> records = new ArrayList<>();
            while (iterator.hasNext()) {
                records.add(iterator.next());
            }
            // Sorts by reference index, then by alignment start. For example, (1,500), (0,900),
            // (1,20) becomes (0,900), (1,20), (1,500). List.sort is stable, so records with equal
            // keys keep their input order.
            records.sort(Comparator.comparing(SAMRecord::getReferenceIndex).thenComparing(SAMRecord::getAlignmentStart));

            for (SAMRecord record : records) {
                writer.addAlignment(record);
            }
            writer.close();
        }

        // Rename temp file to the final output sorted BAM file
        Files.move(tempSortedBamFile.toPath(), sortedBamFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }


    private void indexBamFile(File bamFile) {
        // BAMIndexer needs each record's source position in the file, which
        // INCLUDE_SOURCE_IN_RECORDS supplies; LENIENT keeps validation problems from stopping the
        // read.
        SamReader reader = SamReaderFactory.makeDefault().enable(SamReaderFactory.Option.INCLUDE_SOURCE_IN_RECORDS).validationStringency(ValidationStringency.LENIENT).open(bamFile);
        BAMIndexer.createIndex(reader, new File(bamFile.getAbsolutePath() + ".bai"));
    }

    public static void main(String[] args) {
        // Exactly three arguments are required; otherwise the usage is printed and the process
        // exits with status 1.
        if (args.length != 3) {
            System.out.println("Usage: java BAMExtractor <bedFile> <inputBamFile> <outputBamFile>");
            System.exit(1);
        }

        File bedFile = new File(args[0]);
        File inputBamFile = new File(args[1]);
        File outputBamFile = new File(args[2]);

        BAMSubSet extractor = new BAMSubSet(bedFile, inputBamFile, outputBamFile);

        try {
            extractor.extractAndIndex();
        } catch (IOException e) {
            // An IOException is printed rather than rethrown, so main then returns normally.
            e.printStackTrace();
        }
    }
}
