/*
 * STAND-IN: the library's web service, which cannot be had here. A small HTTP server on the
 * JDK's com.sun.net.httpserver that answers every URL string of the app under
 * http://localhost:8765/ (the path's first segment is the URL string's resource name). Its data
 * are the JSON files in stubs/server/resources/stubserver; every answer is computed from them and
 * the request. Run it with `java stubserver.LibraryServer [port]` or -Dstubserver.port.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class LibraryServer {

    public static final int DEFAULT_PORT = 8765;
    public static final Gson GSON = new Gson();

    /** Answers one request: a String is sent as HTML, a Raw as is, anything else as JSON. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    public static class Request {
        public final String method;
        /** The path after "/<route name>/", "" when there is none. */
        public final String rest;
        public final Map<String, String> query;
        public final Map<String, String> form;

        Request(String method, String rest, Map<String, String> query, Map<String, String> form) {
            this.method = method;
            this.rest = rest;
            this.query = query;
            this.form = form;
        }

        /** A query or form value, percent-decoded once (a repeated name's values joined by ","); null when absent. */
        public String param(String name) {
            return query.containsKey(name) ? query.get(name) : form.get(name);
        }
    }

    /** An answer with its own content type, such as an image. */
    public static class Raw {
        final byte[] body;
        final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** Thrown by a route to answer with an HTTP error. */
    public static class Refusal extends RuntimeException {
        final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;

    public LibraryServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        CoreRoutes.register(this);
        AccountRoutes.register(this);
        InfoRoutes.register(this);
        DiscoveryRoutes.register(this);
        WayfinderRoutes.register(this);
        TopicSpaceRoutes.register(this);
    }

    public static LibraryServer start(int port) throws IOException {
        LibraryServer server = new LibraryServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves http://localhost:port/name and everything below it. */
    public void route(final String name, final Route route) {
        http.createContext("/" + name, exchange -> {
            try {
                String path = exchange.getRequestURI().getRawPath();
                String rest = path.length() > name.length() + 1 ? path.substring(name.length() + 2) : "";
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Request request = new Request(exchange.getRequestMethod(), decode(rest),
                        pairs(exchange.getRequestURI().getRawQuery()), pairs(body));
                Object answer = route.answer(request);
                if (answer instanceof Raw) {
                    send(exchange, 200, ((Raw) answer).body, ((Raw) answer).type);
                } else if (answer instanceof String) {
                    send(exchange, 200, ((String) answer).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                } else {
                    send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json");
                }
            } catch (Refusal refusal) {
                send(exchange, refusal.status, refusal.getMessage().getBytes(StandardCharsets.UTF_8), "text/plain");
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> pairs(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.merge(name, value, (first, next) -> first + "," + next);
        }
        return map;
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** Reads stubs/server/resources/stubserver/<file> into the given type. */
    public static <T> T data(String file, Type type) {
        try (InputStreamReader in = new InputStreamReader(
                LibraryServer.class.getResourceAsStream("/stubserver/" + file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        } catch (IOException e) {
            throw new IllegalStateException(file, e);
        }
    }

    public static <T> T data(String file, TypeToken<T> type) {
        return data(file, type.getType());
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger("stubserver.port", DEFAULT_PORT);
        start(port);
        System.out.println("Library stand-in server on http://localhost:" + port + "/");
    }
}
