package brasalor.bioIO.FastX.FastaIndex;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import sybeLia.FileReader.BufferedChunkReader;

/**
 * Reads a FASTA file in chunks, as BufferedChunkReader does, but also cuts them where a header
 * line starts or ends, so that each chunk is either header text or sequence text.
 */
public class FastaChunkReader {

    private final BufferedChunkReader reader;
    private final LinkedList<String> pieces = new LinkedList<String>();
    private final LinkedList<Boolean> idFlags = new LinkedList<Boolean>();
    /**
     * Both flags carry across chunks, so a header split between two chunks is still recognised.
     */
    private boolean inId = false;
    /**
     * Starts true so that a '>' as the file's first character opens a header.
     */
    private boolean lineStart = true;

    public FastaChunkReader(File inFile) throws IOException {
        reader = new BufferedChunkReader(inFile);
    }

    private void fill() throws IOException {
        // Keeps reading until at least one piece exists or input ends, since a chunk can produce
        // no piece.
        while (pieces.isEmpty() && reader.hasNext()) {
            String chunk = reader.getNext();
            int from = 0;
            for (int i = 0; i < chunk.length(); i++) {
                char c = chunk.charAt(i);
                // A '>' counts only at a line start outside a header; one inside a header line
                // stays header text.
                if (lineStart && c == '>' && !inId) {
                    cut(chunk, from, i);
                    from = i;
                    inId = true;
                }
                lineStart = c == '\n';
                if (inId && lineStart) {
                    // The newline ending a header goes into the header piece.
                    cut(chunk, from, i + 1);
                    from = i + 1;
                    inId = false;
                }
            }
            // If the chunk ends inside a header, inId stays true and the next chunk continues that
            // header.
            cut(chunk, from, chunk.length());
        }
    }

    private void cut(String chunk, int from, int to) {
        if (to > from) {
            pieces.add(chunk.substring(from, to));
            // The flag is taken before inId changes, so text before '>' is marked sequence and the
            // header itself is marked header.
            idFlags.add(inId);
        }
    }

    /**
     * Whether the next chunk is (part of) a header line.
     */
    public boolean isIdChunk() throws IOException {
        fill();
        return !idFlags.isEmpty() && idFlags.peek();
    }

    public boolean hasNext() throws IOException {
        fill();
        return !pieces.isEmpty();
    }

    public String getNext() throws IOException {
        fill();
        // Flags and pieces are polled together to stay paired; at the end both give null.
        idFlags.poll();
        return pieces.poll();
    }

    public void close() throws IOException {
        reader.close();
    }
}
