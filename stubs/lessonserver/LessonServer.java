package lessonserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stands in for the lesson host behind AppSettings.baseUrl, which serves each lesson's audio as
 * baseUrl + "/Data/TOEIC/" + type + "/" + file. A small static file server on 127.0.0.1: a GET
 * of /path answers the file root/path, or 404 when there is none. Runs and tests use the root
 * stubs/lessons.
 */
public class LessonServer {
    private final HttpServer server;

    private LessonServer(HttpServer server) {
        this.server = server;
    }

    /** Serves root on a free port of 127.0.0.1 until stop. */
    public static LessonServer start(File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> serve(root, exchange));
        server.start();
        return new LessonServer(server);
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!exchange.getRequestMethod().equals("GET") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /** The address to use as AppSettings.baseUrl, such as "http://127.0.0.1:41234". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
