/*
 * Writes every record of a FASTA file to a new file under only the first white-space token of its
 * header, with each sequence on one line as FastaReader joined it.
 */
package brasalor.bioIO.FastX.FastaIndex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;

/**
 * Copies a FASTA file keeping only the first token of each header.
 */
public class FastaIDSimplifier {

    public static void process(File inFa, File outFa) throws IOException {
        FastaReader fr = new FastaReader(inFa);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outFa))) {
            while (fr.hasNext()) {
                Fasta curFa = fr.getNext();
                // getFormatId turns a header such as "seq1 some text" into "seq1", the same key
                // SeqExtracterAccordingFAindex later looks records up by.
                bw.write(">" + curFa.getFormatId() + "\n" + curFa.getSeq() + "\n");
            }
        } finally {
            fr.close();
        }
    }
}
