/*
 * Builds an index over the FASTA file, reads the whole ID list, and looks up each trimmed ID in
 * turn, writing the found records to the output in list order. Blank lines and IDs with no
 * sequence are logged and skipped. An ID listed twice is written twice. The index is closed in the
 * finally block, even when reading or writing throws.
 */
package brasalor.bioDoer.Fasta;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;
import sybeLia.DevTools;

/**
 * Writes the sequences of the listed IDs (one a line), in list order, through the FASTA index.
 */
public class ExtractFasta {

    private File inFaFile;
    private File inIDListFile;
    private File outFaFile;

    public void setInFaFile(File inFaFile) {
        this.inFaFile = inFaFile;
    }

    public void setInIDListFile(File inIDListFile) {
        this.inIDListFile = inIDListFile;
    }

    public void setOutFaFile(File outFaFile) {
        this.outFaFile = outFaFile;
    }

    public void process() throws Exception {
        SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
        seaf.quickInitFile(inFaFile);
        List<String> ids = java.nio.file.Files.readAllLines(inIDListFile.toPath());
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(outFaFile))) {
            for (String id : ids) {
                // A blank or whitespace-only line skips the lookup and goes down the same logged
                // "no sequence" path as an unknown ID.
                Fasta fa = id.trim().isEmpty() ? null : seaf.getOneFasta(id.trim());
                if (fa == null) {
                    DevTools.recordLog("No sequence for ID [" + id + "] in " + inFaFile.getName());
                    continue;
                }
                bw.write(">" + fa.getId() + "\n" + fa.getSeq() + "\n");
            }
        } finally {
            seaf.close();
        }
    }
}
