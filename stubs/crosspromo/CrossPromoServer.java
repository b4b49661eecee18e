/*
 * Stand-in for the in-house cross-promo ad server (not served here): a small JDK HTTP server that
 * serves each ad location's promoted apps as JSON read from a data file, a placeholder icon, and
 * counts the clicks the app reports. The app reaches it through the string resource
 * cross_promo_server (http://localhost:8765).
 *   GET /ads?location=launcher   the location's ads: [{"title", "link", "image"}, ...]
 *   GET /icon.png                the placeholder icon (icon.png next to the data file)
 *   GET /click?link=...          counts one click on the ad with that link
 *   GET /clicks?link=...         the number of clicks counted for that link
 * Run: java crosspromo.CrossPromoServer [port] [data file], defaults 8765 and stubs/crosspromo/ads.json
 */
package crosspromo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrossPromoServer {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? args[1] : "stubs/crosspromo/ads.json");
    }

    /**
     * Starts serving on localhost:port; stop it with server.stop(0).
     */
    public static HttpServer start(int port, String dataFile) throws IOException {
        Path data = Paths.get(dataFile);
        final JSONObject ads;
        try {
            ads = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile, e);
        }
        final byte[] icon = Files.readAllBytes(data.resolveSibling("icon.png"));
        final Map<String, Integer> clicks = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getQuery();
                // Each endpoint takes one parameter; its decoded value is everything after '='.
                String value = query == null ? "" : query.substring(query.indexOf('=') + 1);
                byte[] body;
                if (path.equals("/ads") && ads.has(value)) {
                    body = ads.optJSONArray(value).toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/icon.png")) {
                    body = icon;
                } else if (path.equals("/click")) {
                    clicks.merge(value, 1, Integer::sum);
                    body = new byte[0];
                } else if (path.equals("/clicks")) {
                    body = String.valueOf(clicks.getOrDefault(value, 0)).getBytes(StandardCharsets.UTF_8);
                } else {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }
}
