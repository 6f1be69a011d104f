/*
 * Reads text files line by line, decompressing names ending in .gz. It skips blank,
 * whitespace-only and '#'-prefixed lines, so callers see only data lines. A static helper instead
 * returns a plain reader opened in a detected charset.
 */
package sybeLia.FileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 *
 * @ClassName BioFileReader
 * @Description 适合于大文件的快速逐行读取 模拟Perl中读取逐行读取文件，跳过空行和以#开头的注释行，支持.gz文件
 *
 */
public class BioFileReader {

	/**
	 * Counted in chars, for the BufferedReader.
	 */
	private static int defaultCharBufferSize = 5 * 1024 * 1024;
	public BufferedReader br;
	private final Pattern emptyLinePattern = Pattern.compile("^\\s*$");
	private final String annoPrefix = "#";
	private String curLine;

	public BioFileReader(File inFile, int bufferedSize) throws IOException {
		if (inFile.getName().endsWith(".gz")) {
			// Without a charset argument both branches decode with the platform default charset.
			br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFile))), bufferedSize);
		} else {
			br = new BufferedReader(new FileReader(inFile), bufferedSize);
		}
	}

	public BioFileReader(File inFile) throws IOException {
		this(inFile, defaultCharBufferSize);
	}

	public String readLine() throws IOException {
		// Loops past skipped lines and returns the first kept one, or null at end of input; only a
		// '#' in the first column marks a comment, so "  #x" is returned.
		while (((curLine = br.readLine()) != null) && (curLine.isEmpty() || emptyLinePattern.matcher(curLine).matches() || curLine.startsWith(annoPrefix))) {
			continue;
		}
		return curLine;
	}
	
	public void close() throws IOException {
		br.close();
	}
	
	/**
     * 按探测到的字符集打开文件（支持.gz），使用8MB缓冲区
     * @param inFile
     * @return
     * @throws FileNotFoundException
     * @throws IOException 
     */
    public static BufferedReader read(File inFile) throws FileNotFoundException, IOException {
        // Counted in chars, above the 5 MiB instance default.
        int bufferedSize = 8 * 1024 * 1024;

        CharsetDetector cd = new CharsetDetector();
        // Detection reads from the file before it is opened again below.
        Charset detectedCharSet = cd.detectCharset(inFile);

        if (inFile.getName().endsWith(".gz")) {
            return new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFile)), detectedCharSet), bufferedSize);
        }
        return new BufferedReader(new InputStreamReader(new FileInputStream(inFile), detectedCharSet), bufferedSize);
    }
}
