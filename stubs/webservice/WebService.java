/*
 * Stand-in for the app's web service (webservice.php at Constants.API_URL), which cannot be had
 * here. It listens on loopback at the port and path of the system property api.url and answers
 * action=getTodaysEvents, from the POST body or the GET query, with the events of
 * stubs/events.json whose weekDay is the day of the week of the datetime it is sent. An unknown
 * action or a datetime it cannot read gets HTTP 400.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class WebService {

    private static final String[] DAYS = {"mo", "tu", "we", "th", "fr", "sa", "su"};
    private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static HttpServer server;

    /** Starts listening, unless it already does. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        URI uri = URI.create(System.getProperty("api.url"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), WebService::answer);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
        }

        int status = 400;
        String body = "";
        if ("getTodaysEvents".equals(params.get("action"))) {
            try {
                // The app sends the datetime wrapped in single quotes.
                String datetime = params.getOrDefault("datetime", "").replace("'", "");
                String day = DAYS[LocalDateTime.parse(datetime, DATETIME).getDayOfWeek().ordinal()];
                JSONArray all = new JSONArray(Files.readString(Path.of("stubs/events.json")));
                JSONArray today = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    if (day.equals(all.getJSONObject(i).optString("weekDay"))) today.put(all.get(i));
                }
                body = today.toString();
                status = 200;
            } catch (DateTimeParseException e) {
                body = e.getMessage();
            } catch (JSONException e) {
                body = e.getMessage();
                status = 500;
            }
        }
        byte[] bytes = body.getBytes(UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
