/*
 * Stand-in for the app catalog server behind www.app-catalog.example, which can't be reached here.
 * It answers the exit screen's two POST paths with the entries of stubs/server/catalog.tsv as
 * {"data":[{"AppName","PkgName","AppIcon"}]}, and serves the placeholder icons that AppIcon names
 * from stubs/server/icons. No part of the app: the tests start it, and it runs alone, from the
 * project root, as  java stubs/server/catalog/CatalogServer.java [port]  (port 80 by default).
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.StringJoiner;

public class CatalogServer {

    static final Path HOME = Paths.get("stubs", "server");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("Catalog stand-in on 127.0.0.1:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/AppStudio/AppExit/allexit.php", exchange -> answerList(exchange, "allexit"));
        server.createContext("/AppStudio/TrendingExit/trendingexit.php", exchange -> answerList(exchange, "trendingexit"));
        server.createContext("/icons/", CatalogServer::answerIcon);
        server.start();
        return server;
    }

    static void answerList(HttpExchange exchange, String list) throws IOException {
        String iconBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
        StringJoiner data = new StringJoiner(",", "{\"data\":[", "]}");
        for (String line : Files.readAllLines(HOME.resolve("catalog.tsv"))) {
            String[] field = line.split("\t");
            if (field[0].equals(list)) {
                data.add("{\"AppName\":\"" + field[1] + "\",\"PkgName\":\"" + field[2]
                        + "\",\"AppIcon\":\"" + iconBase + field[3] + "\"}");
            }
        }
        send(exchange, 200, "application/json", data.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void answerIcon(HttpExchange exchange) throws IOException {
        Path icon = HOME.resolve("icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(icon)) {
            send(exchange, 200, "image/png", Files.readAllBytes(icon));
        } else {
            send(exchange, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
