/*
 * Checks that BioFileReader.read decodes files written as UTF-8 or GBK to the same text, that
 * CharsetDetector names UTF-8 for a large file with characters cut at chunk edges, and that an
 * empty file reads as end of input. firstLine writes the text in the given charset to a new
 * temporary file and returns the first line read back.
 */
package sybeLia.FileReader;

import java.io.BufferedReader;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

public class BioFileReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String firstLine(String text, String charset) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes(charset));
        try (BufferedReader br = BioFileReader.read(f)) {
            return br.readLine();
        }
    }

    @Test
    public void detectsUtf8AndGbk() throws Exception {
        assertEquals("基因组 genome", firstLine("基因组 genome\n", "UTF-8"));
        assertEquals("基因组 genome", firstLine("基因组 genome\n", "GBK"));
        // over 2 MiB of UTF-8 whose first two 1 MiB chunks cut a character: the short last chunk decides
        StringBuilder big = new StringBuilder();
        // Byte count: 2^21 - 6 one-byte 'a's, two 3-byte characters and "abc" make 2^21 + 3 bytes;
        // the first character starts at byte 2^20 - 1, so it crosses the 2^20 edge, and the last 3
        // bytes are "abc".
        for (int i = 0; i < (1 << 21) - 5; i++) {
            big.append(i == (1 << 20) - 1 ? "基基" : "a");
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), big.append("abc").toString().getBytes("UTF-8"));
        assertEquals("UTF-8", new CharsetDetector().detectCharset(f).name());
    }

    @Test
    public void emptyFileReadsAsEmpty() throws Exception {
        File f = tmp.newFile("empty.txt");
        // An empty file must still give a charset, not null.
        assertNotNull(new CharsetDetector().detectCharset(f));
        assertNull(new BioFileReader_charSet(f).readLine());
        try (BufferedReader br = BioFileReader.read(f)) {
            assertNull(br.readLine());
        }
    }
}
