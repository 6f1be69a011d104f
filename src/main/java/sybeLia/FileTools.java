/*
 * Small file helpers: a gzip check by magic bytes, reading the first lines or the whole of a text
 * file into a string or a set of lines, and writing a string to a given or temporary file. Text
 * reads and writes use the platform default charset.
 */
package sybeLia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

public class FileTools {

	// checks the two-byte gzip magic number
	public static boolean isGzip(File inFile) throws FileNotFoundException, IOException {
		FileInputStream fis = new FileInputStream(inFile);
		byte[] magic = new byte[2];
		int bytesRead = fis.read(magic, 0, 2);
		fis.close();
		// An empty file reads -1 and a one-byte file reads 1, so both return false.
		return (bytesRead == 2 && magic[0] == (byte) 0x1f && magic[1] == (byte) 0x8b);
	}

	public static String head(File inFile, int numberOfLines) throws FileNotFoundException, IOException {

		StringBuilder sb = new StringBuilder();
		String inLine;
		int num = 0;
		BufferedReader br = new BufferedReader(new FileReader(inFile));
		while ((inLine = br.readLine()) != null) {
			// num counts lines read so far; with numberOfLines = 3 the fourth line makes num 4 and
			// stops the loop, and 0 or less returns "". Each kept line ends in "\n" whatever its
			// original terminator.
			if ((++num) > numberOfLines) {
				break;
			} else {
				sb.append(inLine);
				sb.append("\n");
			}
		}
		br.close();

		return sb.toString();
	}

	public static File string2File(String inString, File outFile) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		bw.write(inString);
		// Adds the platform line separator only when the text doesn't already end in \n or \r.
		if (!inString.endsWith("\n") && !inString.endsWith("\r")) {
			bw.newLine();
		}
		bw.close();
		return outFile;
	}

	public static File string2File(String inString) throws IOException {
		// Nothing here deletes the temporary file.
		return string2File(inString, File.createTempFile("TBtools", ".string2File"));
	}

	public static String fileToString(File inFile) throws FileNotFoundException, IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new FileReader(inFile));
		String inLine;
		while ((inLine = br.readLine()) != null) {
			sb.append(inLine);
			sb.append("\n");
		}
		br.close();
		return sb.toString();
	}

	public static HashSet<String> fileToHashSet(File inFile) throws FileNotFoundException, IOException {
		HashSet<String> inHashSet = new HashSet<String>();
		BufferedReader br = new BufferedReader(new FileReader(inFile));
		String inLine;
		while ((inLine = br.readLine()) != null) {
			// Duplicate lines collapse and order is lost; a blank line is kept as "".
			inHashSet.add(inLine);
		}
		br.close();
		return inHashSet;
	}
	
	public static void main(String[] args) throws IOException {
		System.err.println(head(new File("D:\\示例数据\\共表达\\合并果皮数据共表达\\darkgreen.anno.tab.xls"),10));
	}

}
