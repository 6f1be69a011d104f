/*
 * Stand-in for the ProtParam web service, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that computes, from the posted sequence, the values ProtParamWrapper reads (number of
 * amino acids, average molecular weight, theoretical pI with Bjellqvist's pK values, Guruprasad's
 * instability index, aliphatic index, Kyte-Doolittle GRAVY) and answers in the page shape its
 * patterns expect. Point the wrapper at it with -Dprotparam.url=http://127.0.0.1:<port>/protparam
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Computes locally the protein values a ProtParam page reports and serves them over HTTP on
 * 127.0.0.1. start's handler reads the posted form at any path, keeps the last "sequence=" field
 * with whitespace removed and upper-cased, and passes it to page. page sums mass, hydropathy and
 * dipeptide weights per residue, then bisects pH from 0 to 14 with charge until the sign change
 * lies within 1e-4, giving the pI. A sequence that is empty or has a letter outside the twenty
 * amino acids gets a 400 with a fixed message.
 */
public class ProtParamServer {

    static final String AA = "ACDEFGHIKLMNPQRSTVWY";
    static final double[] MASS = {71.0788, 103.1388, 115.0886, 129.1155, 147.1766, 57.0519, 137.1411, 113.1594, 128.1741, 113.1594,
        131.1926, 114.1038, 97.1167, 128.1307, 156.1875, 87.0782, 101.1051, 99.1326, 186.2132, 163.1760};
    static final double[] HYDROPATHY = {1.8, 2.5, -3.5, -3.5, 2.8, -0.4, -3.2, 4.5, -3.9, 3.8, 1.9, -3.5, -1.6, -3.5, -4.5, -0.8, -0.7, 4.2, -0.9, -1.3};
    /** Guruprasad's dipeptide instability weights, row: first residue, column: second (AA order). */
    static final String[] DIWV = {
            "1 44.94 -7.49 1 1 1 -7.49 1 1 1 1 1 20.26 1 1 1 1 1 1 1",
            "1 1 20.26 1 1 1 33.6 1 1 20.26 33.6 1 20.26 -6.54 1 1 33.6 -6.54 24.68 1",
            "1 1 1 1 -6.54 1 1 1 -7.49 1 1 1 1 1 -6.54 20.26 -14.03 1 1 1",
            "1 44.94 20.26 33.6 1 1 -6.54 20.26 1 1 1 1 20.26 20.26 1 20.26 1 1 -14.03 1",
            "1 1 13.34 1 1 1 1 1 -14.03 1 1 1 20.26 1 1 1 1 1 1 33.601",
            "-7.49 1 1 -6.54 1 13.34 1 -7.49 -7.49 1 1 -7.49 1 1 1 1 -7.49 1 13.34 -7.49",
            "1 1 1 1 -9.37 -9.37 1 44.94 24.68 1 1 24.68 -1.88 1 1 1 -6.54 1 -1.88 44.94",
            "1 1 1 44.94 1 1 13.34 1 -7.49 20.26 1 1 -1.88 1 1 1 1 -7.49 1 1",
            "1 1 1 1 1 -7.49 1 -7.49 1 -7.49 33.6 1 -6.54 24.64 33.6 1 1 -7.49 1 1",
            "1 1 1 1 1 1 1 1 -7.49 1 1 1 20.26 33.6 20.26 1 1 1 24.68 1",
            "13.34 1 1 1 1 1 58.28 1 1 1 -1.88 1 44.94 -6.54 -6.54 44.94 -1.88 1 1 24.68",
            "1 -1.88 1 1 -14.03 -14.03 1 44.94 24.68 1 1 1 -1.88 -6.54 1 1 -7.49 1 -9.37 1",
            "20.26 -6.54 -6.54 18.38 20.26 1 1 1 1 1 -6.54 1 20.26 20.26 -6.54 20.26 1 20.26 -1.88 1",
            "1 -6.54 20.26 20.26 -6.54 1 1 1 1 1 1 1 20.26 20.26 1 44.94 1 -6.54 1 -6.54",
            "1 1 1 1 1 -7.49 20.26 1 1 1 1 13.34 20.26 20.26 58.28 44.94 1 1 58.28 -6.54",
            "1 33.6 1 20.26 1 1 1 1 1 1 1 1 44.94 20.26 20.26 20.26 1 1 1 1",
            "1 1 1 20.26 13.34 -7.49 1 1 1 1 1 -14.03 1 -6.54 1 1 1 1 -14.03 1",
            "1 1 -14.03 1 1 -7.49 1 1 -1.88 1 1 1 20.26 1 1 1 -7.49 1 1 -6.54",
            "-14.03 1 1 1 1 -9.37 24.68 1 1 13.34 24.68 13.34 1 1 1 1 -14.03 -7.49 1 1",
            "24.68 1 24.68 -6.54 1 -7.49 13.34 1 1 1 44.94 1 13.34 1 -15.91 1 -7.49 1 -9.37 13.34"
    };

    static double charge(String s, double pH) {
        HashMap<Character, Double> nTerm = new HashMap<Character, Double>();
        String nAa = "AMSPTVE";
        double[] nPk = {7.59, 7.0, 6.93, 8.36, 6.82, 7.44, 7.7};
        for (int i = 0; i < nAa.length(); i++) {
            nTerm.put(nAa.charAt(i), nPk[i]);
        }
        double pos = 1 / (1 + Math.pow(10, pH - nTerm.getOrDefault(s.charAt(0), 7.5)));
        char c = s.charAt(s.length() - 1);
        double neg = 1 / (1 + Math.pow(10, (c == 'D' ? 4.55 : c == 'E' ? 4.75 : 3.55) - pH));
        for (char r : s.toCharArray()) {
            if (r == 'K' || r == 'R' || r == 'H') {
                pos += 1 / (1 + Math.pow(10, pH - (r == 'K' ? 10.0 : r == 'R' ? 12.0 : 5.98)));
            } else if (r == 'D' || r == 'E' || r == 'C' || r == 'Y') {
                neg += 1 / (1 + Math.pow(10, (r == 'D' ? 4.05 : r == 'E' ? 4.45 : r == 'C' ? 9.0 : 10.0) - pH));
            }
        }
        return pos - neg;
    }

    /**
     * The ProtParam page fragment for a sequence, or null when it is not a protein.
     */
    static String page(String s) {
        if (s.isEmpty() || !s.matches("[" + AA + "]+")) {
            return null;
        }
        double mw = 18.01524, gravy = 0, ii = 0;
        int[] count = new int[20];
        for (int i = 0; i < s.length(); i++) {
            int k = AA.indexOf(s.charAt(i));
            count[k]++;
            mw += MASS[k];
            gravy += HYDROPATHY[k];
            if (i + 1 < s.length()) {
                ii += Double.parseDouble(DIWV[k].split(" ")[AA.indexOf(s.charAt(i + 1))]);
            }
        }
        double low = 0, high = 14;
        while (high - low > 1e-4) {
            double mid = (low + high) / 2;
            if (charge(s, mid) > 0) {
                low = mid;
            } else {
                high = mid;
            }
        }
        int n = s.length();
        double ai = 100.0 * (count[AA.indexOf('A')] + 2.9 * count[AA.indexOf('V')] + 3.9 * (count[AA.indexOf('I')] + count[AA.indexOf('L')])) / n;
        // Unlike the ProtParam service, whose result also gives amino-acid and atomic composition,
        // extinction coefficients and estimated half-life, this page holds only these six values.
        return String.format("<B>Number of amino acids:</B> %d\n<B>Molecular weight:</B> %.2f\n<B>Theoretical pI:</B> %.2f\n"
                + "The instability index (II) is computed to be %.2f\n<B>Aliphatic index:</B> %.2f\n"
                + "<B>Grand average of hydropathicity (GRAVY):</B> %.3f\n", n, mw, (low + high) / 2, 10.0 / n * ii, ai, gravy / n);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String seq = "";
            for (String pair : form.split("&")) {
                if (pair.startsWith("sequence=")) {
                    seq = URLDecoder.decode(pair.substring(9), "UTF-8").replaceAll("\\s", "").toUpperCase();
                }
            }
            String body = page(seq);
            int status = body == null ? 400 : 200;
            byte[] out = ("<html><body><pre>" + (body == null ? "Not a protein sequence." : body) + "</pre></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("ProtParam on http://127.0.0.1:" + server.getAddress().getPort() + "/protparam");
    }
}
