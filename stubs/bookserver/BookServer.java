/*
 * Replacement for the book's server (it cannot be had here): serves the page images of a
 * folder that holds one sub-folder per chapter (Chp_01, Chp_02, ...).
 *   GET /Chp_NN         the chapter's page list: a JSON array of {category, name, page_file_path},
 *                       one per file of the sub-folder, in the order of the file names
 *   GET /Chp_NN/<file>  that file's bytes
 * Anything else answers 404. Run: java stubs/bookserver/BookServer.java PORT FOLDER
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class BookServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Book server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts serving the folder on 127.0.0.1; port 0 takes a free port. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        File file = new File(folder, parts[0]);
        if (parts.length == 2) {
            file = new File(file, parts[1]);
        }
        if (parts.length > 2 || parts[0].isEmpty() || Arrays.stream(parts).anyMatch(p -> p.startsWith("."))
                || !file.exists()) {
            exchange.sendResponseHeaders(404, -1);
        } else if (file.isDirectory()) {
            File[] pages = file.listFiles(File::isFile);
            Arrays.sort(pages);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + parts[0] + "/";
            StringBuilder json = new StringBuilder("[");
            for (File page : pages) {
                json.append(json.length() > 1 ? "," : "")
                        .append("{\"category\":\"").append(parts[0])
                        .append("\",\"name\":\"").append(page.getName())
                        .append("\",\"page_file_path\":\"").append(base).append(page.getName()).append("\"}");
            }
            send(exchange, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
