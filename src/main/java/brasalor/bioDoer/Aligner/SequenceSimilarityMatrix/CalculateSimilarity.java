/*
 * Reads every FASTA record into memory, then aligns each ordered pair with one reused
 * Needleman-Wunsch aligner and writes the similarity as a tab-separated square table. DNA or
 * protein scoring is picked once, from the molecule type guessed for the whole input file. The x
 * sequence is set once per row and the y sequence once per cell. With n sequences this runs n × n
 * alignments, including each sequence against itself and both orders of every pair.
 */
package brasalor.bioDoer.Aligner.SequenceSimilarityMatrix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import brasalor.bioDoer.Aligner.NeedleMan.NeedleManWunschAlign;
import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import brasalor.bioIO.FastX.GuessMolecularType;

/**
 * All-against-all global-alignment similarity (percent) of the sequences of a FASTA file, as a
 * table: a header of IDs, then one row per sequence.
 */
public class CalculateSimilarity {

    private File inFile;
    private File outSimMat;

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    public void setOutSimMat(File outSimMat) {
        this.outSimMat = outSimMat;
    }

    public void process() throws Exception {
        ArrayList<Fasta> seqs = new ArrayList<Fasta>();
        FastaReader fr = new FastaReader(inFile);
        while (fr.hasNext()) {
            seqs.add(fr.getNext());
        }
        // All records are loaded and the reader is closed before any output is written, so the
        // header row can list every ID first.
        fr.close();
        NeedleManWunschAlign nw = new NeedleManWunschAlign(GuessMolecularType.isNuclFile(inFile)
                ? NeedleManWunschAlign.SeqType.DNA : NeedleManWunschAlign.SeqType.Protein);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outSimMat))) {
            bw.write("ID");
            for (Fasta f : seqs) {
                bw.write("\t" + f.getFormatId());
            }
            bw.newLine();
            for (Fasta x : seqs) {
                bw.write(x.getFormatId());
                // Set once here, outside the inner loop, because only y changes from cell to cell
                // within a row.
                nw.setxSeq(x.getFormatSeq());
                for (Fasta y : seqs) {
                    nw.setySeq(y.getFormatSeq());
                    // The aligner's similarity is scaled by 100 to give a percent.
                    bw.write("\t" + nw.align().similariy() * 100);
                }
                bw.newLine();
            }
        }
    }
}
