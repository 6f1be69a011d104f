/*
 * Line reader that first detects the file's charset through CharsetDetector and logs the path and
 * charset to stderr. It then decodes with that charset, decompressing names ending in .gz.
 * readLine skips blank and whitespace-only lines but, unlike BioFileReader, keeps '#' lines.
 */
package sybeLia.FileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 *
 * @ClassName BioFileReader_charSet
 * @Description 自动探测字符集后逐行读取文件，跳过空行
 */
public class BioFileReader_charSet {

    /**
     * Counted in chars.
     */
    private static int defaultCharBufferSize = 5 * 1024 * 1024;
    public BufferedReader br;
    private final Pattern emptyLinePattern = Pattern.compile("^\\s*$");
    private String curLine;

    public BioFileReader_charSet(File inFile, int bufferedSize) throws IOException {
        
        CharsetDetector cd = new CharsetDetector();
        // Detection reads from the file before the reader below opens it again; when no charset
        // decodes, the null reaches the InputStreamReader constructor, which throws
        // NullPointerException.
        Charset detectedCharSet = cd.detectCharset(inFile);
        System.err.println("inFile:" + inFile.getAbsolutePath());
        System.err.println("dectedCharSet:" + detectedCharSet);

        if (inFile.getName().endsWith(".gz")) {
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFile)), detectedCharSet), bufferedSize);
        } else {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(inFile), detectedCharSet), bufferedSize);
        }
    }

    public BioFileReader_charSet(File inFile) throws IOException {
        this(inFile, defaultCharBufferSize);
    }

    public String readLine() throws IOException {
        // Returns the next line holding a non-whitespace character, or null at end of input.
        while (((curLine = br.readLine()) != null) && (curLine.isEmpty() || emptyLinePattern.matcher(curLine).matches())) {
            continue;
        }
        return curLine;
    }

    public void close() throws IOException {
        br.close();
    }

    public static void main(String[] args) throws IOException {
        
        // Prints each kept line of a fixed file to stderr.
        BioFileReader_charSet bfr = new BioFileReader_charSet(new File("I:\\DownloadData\\Muse20240409162447\\Config_soft.txt"));
        String inline;
        while ((inline = bfr.readLine()) != null) {
            System.err.println(inline);
        }
        
    }

}
