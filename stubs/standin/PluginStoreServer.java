/*
 * Stand-in for the plugin store server, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that lists the .plugin files of a folder at /store/ (one file name a line) and serves
 * each file at /store/<file name>. Point TBtools at it with -Dtbtools.officeURL=http://127.0.0.1:<port>/
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PluginStoreServer {

    /**
     * Serves the folder on the given port of 127.0.0.1 (0 picks a free one).
     */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/store/", exchange -> {
            String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/store/".length()), "UTF-8");
            byte[] body;
            int status = 200;
            if (name.isEmpty()) {
                StringBuilder list = new StringBuilder();
                File[] files = folder.listFiles((d, n) -> n.endsWith(".plugin"));
                for (int i = 0; files != null && i < files.length; i++) {
                    list.append(files[i].getName()).append('\n');
                }
                body = list.toString().getBytes(StandardCharsets.UTF_8);
            } else if (new File(folder, name).isFile()) {
                body = Files.readAllBytes(new File(folder, name).toPath());
            } else {
                status = 404;
                body = ("No such plugin: " + name).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Plugin store on http://127.0.0.1:" + server.getAddress().getPort() + "/store/");
    }
}
