/*
 * Serves the web UI through the JDK's built-in HTTP server: / sends the bundled index.html, /zones
 * turns a URL-encoded form into a MusicZone passed to the onZoneAdded callback, and /events holds
 * each response open as a server-sent-event stream. broadcastCoords writes one event, with the
 * player's position and the zones MusicManager finds near it, to every open stream. stopServer
 * needs startServer first, and a zone posted before setOnZoneAdded gets the 400 reply.
 */
package talbenia.server;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import talbenia.MusicManager;

/** The web UI's server: the page (/), new zones (/zones), where the player is (/events). */
public class MusicServer {
    private final int port;
    private HttpServer server;
    private Consumer<MusicZone> onZoneAdded;
    /**
     * Copy-on-write, so broadcastCoords can walk and prune the list while HTTP threads add new
     * pages.
     */
    private final CopyOnWriteArrayList<PrintStream> streams = new CopyOnWriteArrayList<>();

    public MusicServer(int port) {
        this.port = port;
    }

    public void setOnZoneAdded(Consumer<MusicZone> onZoneAdded) {
        this.onZoneAdded = onZoneAdded;
    }

    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        // The root context also answers every path the other two do not claim, since the longest
        // matching prefix wins.
        server.createContext("/", exchange ->
            respond(exchange, 200, getClass().getResourceAsStream("/talbenia/index.html").readAllBytes()));
        server.createContext("/zones", this::addZone);
        server.createContext("/events", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            // Length 0 means chunked, open-ended output; the exchange is never closed, so the page
            // keeps receiving events.
            exchange.sendResponseHeaders(200, 0);
            // Autoflush sends each event at once, because every event contains a newline.
            streams.add(new PrintStream(exchange.getResponseBody(), true, UTF_8));
        });
        server.start();
    }

    public void stopServer() {
        server.stop(0);
    }

    public void broadcastCoords(double x, double y, double z, String playerId, String dimension) {
        String zones = String.join(",", MusicManager.getZonesNear(x, y, z, dimension).stream()
            .map(zone -> "{\"name\":" + quote(zone.getName()) + ",\"music\":" + quote(zone.getMusic()) + "}").toList());
        String event = "data: {\"x\":" + x + ",\"y\":" + y + ",\"z\":" + z + ",\"player\":" + quote(playerId)
            + ",\"dimension\":" + quote(dimension) + ",\"zones\":[" + zones + "]}\n\n";
        // checkError flushes and reports true once a write to that page has failed.
        streams.removeIf(stream -> stream.append(event).checkError()); // drops a page that has gone
    }

    private void addZone(HttpExchange exchange) throws IOException {
        try {
            var form = new HashMap<String, String>();
            // Splitting on & before decoding keeps encoded & inside values; for example
            // name=Cave&x=1 gives {name=Cave, x=1}, and a repeated key keeps its last value.
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] pair = URLDecoder.decode(field, UTF_8).split("=", 2);
                // A field without = leaves pair with one element, and a missing or empty number
                // fails parseDouble; each throws a RuntimeException that becomes the 400 reply.
                form.put(pair[0], pair[1]);
            }
            onZoneAdded.accept(new MusicZone(form.get("name"), form.get("dimension"), Double.parseDouble(form.get("x")),
                Double.parseDouble(form.get("y")), Double.parseDouble(form.get("z")),
                Double.parseDouble(form.get("range")), form.get("music")));
            respond(exchange, 200, "Zone added".getBytes(UTF_8));
        } catch (RuntimeException e) {
            respond(exchange, 400, "x, y, z and range are numbers".getBytes(UTF_8));
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
