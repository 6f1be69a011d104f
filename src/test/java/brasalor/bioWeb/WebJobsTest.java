/*
 * Runs three network jobs against local HttpServer instances on free ports, setting a system
 * property that points the job at the server before calling its main. ProtParamWrapper is checked
 * for computed columns and an error row, the Ensembl downloader for skipping unknown IDs within a
 * time limit, and FastestCRANMirror for choosing between a delayed and an immediate server built
 * by mirror. Each server is stopped in a finally block so a failed assertion does not leave it
 * running.
 */
package brasalor.bioWeb;

import brasalor.Trial.FastestCRANMirror;
import brasalor.bioWeb.NCBIGeneDownLoad.EnsemblProteinFastaDownloader;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import standin.EnsemblRestServer;
import standin.ProtParamServer;
import testutil.Capture;
import static org.junit.Assert.*;

public class WebJobsTest extends testutil.FileTest {

    @Test
    public void protParamTableFromTheServiceAndAnErrorRow() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress().getPort().
        HttpServer server = ProtParamServer.start(0);
        try {
            System.setProperty("protparam.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/protparam");
            File out = new File(tmp.getRoot(), "pp.tab");
            ProtParamWrapper.main(new String[]{"--inFa", write("p.fa", ">pep1 short\nMKAIL\n>bad\nMK*Z\n>neg\nDTDT\n").getPath(), "--outTab", out.getPath()});
            List<String> rows = Files.readAllLines(out.toPath());
            // A header row plus one row per input record gives 4.
            assertEquals(4, rows.size());
            // MKAIL: 5 residues, GRAVY (1.9 - 3.9 + 1.8 + 4.5 + 3.8) / 5 = 1.620
            String[] c = rows.get(1).split("\t");
            assertEquals("pep1", c[0]);
            assertEquals("5", c[1]);
            assertEquals("1.620", c[6]);
            // The record with * and Z must still produce a row, with "null" in its value columns.
            assertTrue(rows.get(2), rows.get(2).startsWith("bad\tnull\tnull"));
            // DTDT: instability index 10 / 4 * (-14.03 + 1 - 14.03) = -67.65
            assertEquals("-67.65", rows.get(3).split("\t")[4]);
        } finally {
            server.stop(0);
        }
    }

    /**
     * The timeout turns a hang on unknown IDs into a failure after 60 s.
     */
    @Test(timeout = 60000)
    public void ensemblDownloaderSkipsUnknownIdsWithoutHanging() throws Exception {
        HttpServer server = EnsemblRestServer.start(write("ref.fa", ">ENSP1\nMKV\n>ENSP2\nMAAW\n"), 0);
        try {
            System.setProperty("ensembl.rest.url", "http://127.0.0.1:" + server.getAddress().getPort());
            File out = new File(tmp.getRoot(), "out.fa");
            EnsemblProteinFastaDownloader.main(new String[]{write("ids.txt", "ENSPX\nENSPY\nENSP1\nENSP2\n").getPath(), out.getPath()});
            // The unknown IDs leave nothing in the output, and known ones are written in input
            // order.
            assertEquals(">ENSP1\nMKV\n>ENSP2\nMAAW\n", new String(Files.readAllBytes(out.toPath())));
        } finally {
            server.stop(0);
        }
    }

    private static HttpServer mirror(int delayMs) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request waits delayMs, then answers 200 with length -1, meaning no body.
        s.createContext("/", ex -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception clears.
                Thread.currentThread().interrupt();
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        s.start();
        return s;
    }

    @Test
    public void fastestCranMirrorPicksTheQuickerServer() throws Exception {
        // A 400 ms delay against none gives a clear gap for the timing to detect.
        HttpServer slow = mirror(400), fast = mirror(0);
        try {
            String slowUrl = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
            String fastUrl = "http://127.0.0.1:" + fast.getAddress().getPort() + "/";
            System.setProperty("cran.mirrors", slowUrl + "," + fastUrl);
            String out = Capture.output(() -> FastestCRANMirror.main(new String[0]));
            assertTrue(out, out.contains("Fastest CRAN Mirror: " + fastUrl));
        } finally {
            slow.stop(0);
            fast.stop(0);
        }
    }
}
