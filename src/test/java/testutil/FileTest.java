package testutil;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A test with a temporary folder to write its input files into. */
public abstract class FileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // getBytes() uses the platform default charset.
        Files.write(f.toPath(), text.getBytes());
        return f;
    }
}
