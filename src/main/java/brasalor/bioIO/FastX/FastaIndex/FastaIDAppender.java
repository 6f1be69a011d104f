/*
 * Writes every record of a FASTA file to a new file with the prefix glued to the front of its full
 * header. Each record's sequence goes out on one line, as FastaReader joined it.
 */
package brasalor.bioIO.FastX.FastaIndex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

/**
 * Copies a FASTA file with a prefix put before every ID.
 */
public class FastaIDAppender {

    public static void process(File inFa, File outFa, String prefix) throws IOException {
        FastaReader fr = new FastaReader(inFa);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outFa))) {
            while (fr.hasNext()) {
                Fasta curFa = fr.getNext();
                // The whole header, not just its first token, follows the prefix; for example,
                // prefix "A_" and header "seq1 desc" give ">A_seq1 desc".
                bw.write(">" + prefix + curFa.getId() + "\n" + curFa.getSeq() + "\n");
            }
        } finally {
            // The reader is closed even when writing fails.
            fr.close();
        }
    }
}
