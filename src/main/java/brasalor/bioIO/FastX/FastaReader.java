package brasalor.bioIO.FastX;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import sybeLia.FileReader.BioFileReader;

/**
 * Streams the records of a FASTA file (".gz" read by name, as BioFileReader does). Each record's
 * sequence lines are joined without line breaks.
 */
public class FastaReader {

    private final BufferedReader br;
    private String nextHeader;

    public FastaReader(File inFile) throws IOException {
        br = new BioFileReader(inFile).br;
        String line;
        // Text before the first header is skipped; a file with no header yields no records.
        while ((line = br.readLine()) != null && !line.startsWith(">")) {
            continue;
        }
        nextHeader = line;
    }

    public boolean hasNext() {
        return nextHeader != null;
    }

    public Fasta getNext() throws IOException {
        // The whole header after '>' is kept, description included.
        String id = nextHeader.substring(1);
        StringBuilder seq = new StringBuilder();
        String line;
        // Stops at the next header, which is kept for the next call; null at end of file ends
        // hasNext.
        while ((line = br.readLine()) != null && !line.startsWith(">")) {
            // trim drops spaces and a trailing '\r'; blank lines add nothing.
            seq.append(line.trim());
        }
        nextHeader = line;
        return new Fasta(id, seq.toString());
    }

    public void close() throws IOException {
        br.close();
    }
}
