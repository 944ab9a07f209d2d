// Stand-in for the game's content backend: serves the entries of stubs/*.jsonl, one a line, on localhost:8080.
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.stream.Collectors;

class ContentServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/api/game-content", exchange -> answer(exchange, "stubs/videos.jsonl", ""));
        server.createContext("/api/community-tutorials", exchange -> answer(exchange, "stubs/tutorials.jsonl",
            URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^q=", ""), StandardCharsets.UTF_8)));
        server.start();
    }

    static void answer(HttpExchange exchange, String file, String query) throws IOException {
        byte[] body = Files.readAllLines(Path.of(file)).stream()
            .filter(line -> line.toLowerCase().contains(query.toLowerCase()))
            .collect(Collectors.joining(",", "{\"videos\":[", "]}")).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
