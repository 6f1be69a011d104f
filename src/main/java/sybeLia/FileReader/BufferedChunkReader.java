/*
 * Reads a file, gunzipped when compressed, as a series of strings of up to one buffer of bytes
 * each, using read-ahead. Each constructor fetches the first chunk, hasNext reports whether the
 * last read reached end of stream, and getNext returns the pending chunk and fetches the next.
 */
package sybeLia.FileReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import sybeLia.FileTools;

public class BufferedChunkReader {

	private InputStream curInputStream;
	private int byteBufferSize = 8 * 1024;
	private byte[] bufferedBytes;
	private int readedBytesNum;

	public BufferedChunkReader(File fileIn) throws FileNotFoundException, IOException {
		bufferedBytes = new byte[byteBufferSize];
		// Compression here is decided by the .gz name; the sized constructor checks the gzip magic
		// bytes instead.
		if (fileIn.getName().endsWith(".gz")) {
			curInputStream = new GZIPInputStream(new FileInputStream(fileIn));
		} else {
			curInputStream = new FileInputStream(fileIn);
		}
		readedBytesNum = curInputStream.read(bufferedBytes);
	}

	public BufferedChunkReader(File fileIn, int byteOfChunk) throws FileNotFoundException, IOException {
		// Only this reader's chunk size; other readers keep theirs.
		this.byteBufferSize = byteOfChunk;

		bufferedBytes = new byte[byteBufferSize];

		if (FileTools.isGzip(fileIn)) {
			curInputStream = new GZIPInputStream(new FileInputStream(fileIn));
		} else {
			curInputStream = new FileInputStream(fileIn);
		}
		readedBytesNum = curInputStream.read(bufferedBytes);
	}

	public boolean hasNext() {
		return (readedBytesNum != -1);
	}

	public String getNext() throws IOException {	
		// Bytes decode with the platform default charset; a read may fill less than the buffer, so
		// only readedBytesNum bytes are used.
		String returnString = new String(bufferedBytes, 0, readedBytesNum);
		readedBytesNum = curInputStream.read(bufferedBytes);
		return returnString;
	}

	public void close() throws IOException {
		curInputStream.close();
	}

	

	public static void main(String[] args) throws IOException {
		
		File fileIn = new File("C:\\Users\\Administrator\\Desktop\\pineapple.GenomeAssembly.20150427.fasta");
		BufferedChunkReader bf = new BufferedChunkReader(fileIn);
		while (bf.hasNext()) {
			bf.getNext();
		}
		
	}

}
