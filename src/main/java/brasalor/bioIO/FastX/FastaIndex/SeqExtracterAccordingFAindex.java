package brasalor.bioIO.FastX.FastaIndex;

import java.io.File;
import java.io.IOException;

import brasalor.bioIO.FastX.Fasta;
import htsjdk.samtools.reference.FastaSequenceIndex;
import htsjdk.samtools.reference.FastaSequenceIndexCreator;
import htsjdk.samtools.reference.IndexedFastaSequenceFile;

/**
 * Looks sequences up by ID through a faidx index. The input is first copied with one-line
 * sequences and first-token IDs, so that any FASTA layout can be indexed.
 */
public class SeqExtracterAccordingFAindex {

    private File normalisedFa;
    private FastaSequenceIndex index;
    private IndexedFastaSequenceFile indexedFa;
    private boolean zeroStart = false;

    public void setZeroStart(boolean zeroStart) {
        this.zeroStart = zeroStart;
    }

    public void quickInitFile(File inFa) throws IOException {
        // deleteOnExit removes the copy at JVM exit if close is never called.
        normalisedFa = File.createTempFile("SeqExtracter", ".fa");
        normalisedFa.deleteOnExit();
        // The copy holds one sequence line per record, which faidx needs, and first-token IDs,
        // which lookups then use.
        FastaIDSimplifier.process(inFa, normalisedFa);
        index = FastaSequenceIndexCreator.buildFromFasta(normalisedFa.toPath());
        indexedFa = new IndexedFastaSequenceFile(normalisedFa.toPath(), index);
    }

    /**
     * The record whose first header token is id, or null when there is none.
     */
    public Fasta getOneFasta(String id) {
        // Checked first so that an unknown ID gives null.
        if (!index.hasIndexEntry(id)) {
            return null;
        }
        // The whole sequence is loaded into memory.
        return new Fasta(id, indexedFa.getSequence(id).getBaseString());
    }

    public void close() throws IOException {
        indexedFa.close();
        // Needs quickInitFile to have run; otherwise the fields are null.
        normalisedFa.delete();
    }
}
