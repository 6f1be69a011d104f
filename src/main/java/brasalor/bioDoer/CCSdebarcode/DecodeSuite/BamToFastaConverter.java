/*
 * Reads every record of a BAM input and writes each record's name and bases as a two-line FASTA
 * entry, skipping records that store no sequence. The main method takes the input and output paths
 * from its arguments, builds a converter and runs convert once, reporting any I/O failure on
 * standard error.
 */
package brasalor.bioDoer.CCSdebarcode.DecodeSuite;

import htsjdk.samtools.SAMRecord;
import htsjdk.samtools.SamReader;
import htsjdk.samtools.SamReaderFactory;
import htsjdk.samtools.ValidationStringency;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class BamToFastaConverter {

    private String inputBamFile;
    private String outputFastaFile;

    /**
     * Constructor for BamToFastaConverter
     *
     * @param inputBamFile   Input BAM file path
     * @param outputFastaFile Output FASTA file path
     */
    public BamToFastaConverter(String inputBamFile, String outputFastaFile) {
        this.inputBamFile = inputBamFile;
        this.outputFastaFile = outputFastaFile;
    }

    /**
     * Convert the BAM file to a FASTA file.
     *
     * @throws IOException If an I/O error occurs
     */
    public void convert() throws IOException {
        // SILENT stringency stops htsjdk from rejecting records that fail validation. Both
        // resources close in reverse order when the loop ends or throws, which flushes the writer.
        try (SamReader reader = SamReaderFactory.makeDefault()
                .validationStringency(ValidationStringency.SILENT)
                .open(new File(inputBamFile));
             PrintWriter out = new PrintWriter(new FileWriter(outputFastaFile))) {

            for (SAMRecord samRecord : reader) {
                String sequenceName = samRecord.getReadName();
                String sequence = samRecord.getReadString();

                // A read string of "*" is the SAM placeholder for an absent sequence; writing it
                // would give an entry with no real bases.
                if (!sequence.equals("*")) {
                    out.printf(">%s%n%s%n", sequenceName, sequence);
                }
            }
        }
    }

        public static void main(String[] args) {

            // With fewer than two arguments it prints usage and returns without touching any file;
            // extra arguments are ignored.
            if (args.length < 2) {
                System.out.println("Usage: java BamToFastaConverter <inputBAM> <outputFASTA>");
                return;
            }

            // 获取命令行参数
            String inputBamFile = args[0];
            String outputFastaFile = args[1];

            // 创建BamToFastaConverter实例
            BamToFastaConverter converter = new BamToFastaConverter(inputBamFile, outputFastaFile);

            // The IOException is caught here, so the program still exits normally after a failed
            // conversion.
            try {
                // 执行转换
                converter.convert();
                System.out.println("Conversion completed successfully.");
            } catch (IOException e) {
                // 处理并打印异常
                System.err.println("Error during conversion: " + e.getMessage());
                e.printStackTrace();
            }

    }
}
