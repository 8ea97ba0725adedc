/*
 * Stand-in for the game's own server (not part of this project): answers POST /register and
 * /unregister with 200 and prints the form fields it got.
 * Start: java -cp target/classes gameserver.GameServer PORT
 */
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {

    /** Each request as "path form-fields", in the order they came. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final HttpServer http;

    public GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String path : new String[]{"/register", "/unregister"}) {
            http.createContext(path, exchange -> {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String request = path + " " + URLDecoder.decode(form, StandardCharsets.UTF_8);
                received.add(request);
                System.out.println("game server: " + request);
                exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, -1);
                exchange.close();
            });
        }
        http.start();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]));
        System.out.println("game server listening on http://127.0.0.1:" + server.http.getAddress().getPort());
    }
}
