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
    }

    @Test
    public void emptyFileReadsAsEmpty() throws Exception {
        File f = tmp.newFile("empty.txt");
        assertNotNull(new CharsetDetector().detectCharset(f));
        assertNull(new BioFileReader_charSet(f).readLine());
        try (BufferedReader br = BioFileReader.read(f)) {
            assertNull(br.readLine());
        }
    }
}
