/*
 * Spreads the records of a BAM, FASTA or FASTQ file round-robin across a fixed number of FASTA
 * files named prefix.0.fasta up to prefix.(n-1).fasta. The input type is chosen from the path
 * suffix. Each branch reads records one at a time, writes name and sequence, and advances one
 * shared index modulo the file count. All writers are opened before any reading and closed at the
 * end, so every output file exists even if it receives no records.
 */
package brasalor.bioDoer.CCSdebarcode.DecodeSuite;

import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.ValidationStringency;
import htsjdk.samtools.fastq.FastqReader;
import htsjdk.samtools.fastq.FastqRecord;
import htsjdk.samtools.reference.FastaSequenceFile;
import htsjdk.samtools.reference.ReferenceSequence;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CCStoMultipleFastaFileSpliter {

    /**
     * Convert a BAM/FASTA/FASTQ file to multiple FASTA files.
     *
     * @param inputFilePath      Path to the input file (BAM, FASTA, FASTQ)
     * @param outFilePathPrefix  Prefix for output file paths
     * @param numberOfFiles      Number of output files
     * @return Array of output files
     * @throws IOException If an I/O error occurs
     */
    public static File[] convertToMultipleFASTA(String inputFilePath,
                                                String outFilePathPrefix,
                                                int numberOfFiles) throws IOException {
        File inputFile = new File(inputFilePath);
        // writers and outFileArr share the index i: writer i always writes to outFileArr[i].
        BufferedWriter[] writers = new BufferedWriter[numberOfFiles];
        File[] outFileArr = new File[numberOfFiles];

        // 初始化输出文件和写入流
        for (int i = 0; i < numberOfFiles; i++) {
            outFileArr[i] = new File(outFilePathPrefix + "." + i + ".fasta");
            // Opening a FileWriter this way overwrites any existing file with the same name.
            writers[i] = new BufferedWriter(new FileWriter(outFileArr[i]));
        }

        // Shared round-robin position: with 4 files, records 0 to 5 go to files 0, 1, 2, 3, 0, 1,
        // so file sizes differ by at most one record.
        int fileIndex = 0;

        // 根据文件类型处理
        if (inputFilePath.endsWith(".bam")) {
            try (SamReader reader = SamReaderFactory.makeDefault()
                    .validationStringency(ValidationStringency.SILENT)
                    .open(inputFile)) {
                for (SAMRecord samRecord : reader) {
                    // Unlike BamToFastaConverter, records whose read string is "*" are written as
                    // they are.
                    writers[fileIndex].write(">" + samRecord.getReadName() + "\n" + samRecord.getReadString() + "\n");
                    fileIndex = (fileIndex + 1) % numberOfFiles;
                }
            }
        } else if (inputFilePath.endsWith(".fasta") || inputFilePath.endsWith(".fa") ||
                inputFilePath.endsWith(".fasta.gz") || inputFilePath.endsWith(".fa.gz")) {
            // Passing true makes htsjdk cut each sequence name at its first whitespace.
            // getBaseString then yields the whole sequence, so multi-line input sequences come out
            // on a single line.
            try (FastaSequenceFile fastaFile = new FastaSequenceFile(inputFile, true)) {
                ReferenceSequence refSeq;
                while ((refSeq = fastaFile.nextSequence()) != null) {
                    writers[fileIndex].write(">" + refSeq.getName() + "\n" + refSeq.getBaseString() + "\n");
                    fileIndex = (fileIndex + 1) % numberOfFiles;
                }
            }
        } else if (inputFilePath.endsWith(".fastq") || inputFilePath.endsWith(".fq") ||
                inputFilePath.endsWith(".fastq.gz") || inputFilePath.endsWith(".fq.gz")) {
            // Only the name and bases are kept; FASTQ quality strings are dropped.
            try (FastqReader fastqReader = new FastqReader(inputFile)) {
                for (FastqRecord record : fastqReader) {
                    writers[fileIndex].write(">" + record.getReadName() + "\n" + record.getReadString() + "\n");
                    fileIndex = (fileIndex + 1) % numberOfFiles;
                }
            }
        } else {
            // The writers are closed before throwing so their handles are released, but the empty
            // output files stay on disk.
            for (BufferedWriter writer : writers) {
                writer.close();
            }
            throw new IllegalArgumentException("Unsupported file format.");
        }

        // 关闭所有写入流
        for (BufferedWriter writer : writers) {
            writer.close();
        }

        return outFileArr;
    }

        public static void main(String[] args) {
            // 示例用法
            String inputFilePath = "I:\\DemoDecodeConsensus\\reads拆分测试数据\\PBL212601.bam"; // 输入文件路径
            // With this prefix the outputs are PBL212601.split.0.fasta to PBL212601.split.3.fasta.
            String outFilePrefix = "I:\\DemoDecodeConsensus\\reads拆分测试数据\\PBL212601.split";          // 输出文件前缀
            int numberOfFiles = 4;                          // 输出文件数量

            try {
                convertToMultipleFASTA(inputFilePath, outFilePrefix, numberOfFiles);
                System.out.println("Conversion completed successfully to " + numberOfFiles + " files.");
            } catch (Exception e) {
                System.err.println("Error during conversion: " + e.getMessage());
                e.printStackTrace();
            }

    }
}
