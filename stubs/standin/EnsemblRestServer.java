/*
 * Stand-in for the Ensembl REST sequence service, which can't be reached here: a small HTTP
 * server on 127.0.0.1 answering GET /sequence/id/<id>?content-type=text/x-fasta from a FASTA
 * file it is given (400 for an unknown ID, as the service does). Point
 * EnsemblProteinFastaDownloader at it with -Densembl.rest.url=http://127.0.0.1:<port>
 */
package standin;

import brasalor.bioIO.FastX.Fasta;
import brasalor.bioIO.FastX.FastaReader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class EnsemblRestServer {

    public static HttpServer start(File fasta, int port) throws IOException {
        HashMap<String, String> records = new HashMap<String, String>();
        FastaReader fr = new FastaReader(fasta);
        while (fr.hasNext()) {
            Fasta curFa = fr.getNext();
            records.put(curFa.getId().trim().split("\\s+")[0], curFa.getSeq());
        }
        fr.close();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sequence/id/", exchange -> {
            String wanted = exchange.getRequestURI().getPath().substring("/sequence/id/".length());
            String seqOf = records.get(wanted);
            // The content-type query is ignored, though Ensembl honours it: a hit is always FASTA,
            // and a miss is a JSON error with status 400.
            byte[] out = (seqOf == null ? "{\"error\":\"ID '" + wanted + "' not found\"}" : ">" + wanted + "\n" + seqOf).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(seqOf == null ? 400 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8082);
        System.out.println("Ensembl REST on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
