// Stand-in for the game's server: checks the logins that SDK sends it. A token or session is
// valid when it is given and is not "null". Run: java -cp target/classes gameserver.GameServer PORT
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    // Port 0 takes a free port; the server's address tells which.
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/check_token", exchange -> answer(exchange,
                fields(exchange.getRequestURI().getRawQuery()).get("token")));
        server.createContext("/check_sgin", exchange -> answer(exchange,
                fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("session")));
        server.start();
        return server;
    }

    private static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String secret) throws IOException {
        boolean valid = "POST".equals(exchange.getRequestMethod())
                && secret != null && !secret.isEmpty() && !secret.equals("null");
        byte[] body = ("{\"valid\":\"" + valid + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
