/*
 * Stands in for the app's backend (stubs/backend): finds the handler of each request and writes
 * its reply. The host is ignored; paths are matched with "//" collapsed and case ignored.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import net.sf.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Router implements HttpHandler {

    public interface Handler {
        /** A JSONObject, a Reply.Raw, or null when the request is not this handler's. */
        Object handle(Request request) throws Exception;
    }

    private final Map<String, List<Handler>> handlers = new HashMap<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    /** Registers under "file.ashx#action" (e.g. "service2.ashx#5") or a path ("/v1/user/showuserinfo"). */
    public void on(String key, Handler handler) {
        String k = key.toLowerCase(Locale.ROOT);
        if (!handlers.containsKey(k)) {
            handlers.put(k, new ArrayList<Handler>());
        }
        handlers.get(k).add(handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Object reply = null;
            if (request.path.startsWith("/files/")) {
                reply = store.file(request.path.substring(7));
                if (reply != null) {
                    sendFile(exchange, (Reply.Raw) reply);
                    return;
                }
            }
            List<Handler> list = handlers.get(request.key());
            if (list != null) {
                for (Handler handler : list) {
                    reply = handler.handle(request);
                    if (reply != null) {
                        break;
                    }
                }
            }
            if (reply == null) {
                send(exchange, 404, Reply.state(1, "no such request: " + request.key()).toString().getBytes(StandardCharsets.UTF_8),
                        "application/json; charset=utf-8");
            } else if (reply instanceof Reply.Raw) {
                sendFile(exchange, (Reply.Raw) reply);
            } else {
                send(exchange, 200, ((JSONObject) reply).toString().getBytes(StandardCharsets.UTF_8),
                        "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, Reply.state(1, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        } finally {
            exchange.close();
        }
    }

    /** Honours "Range: bytes=<from>-" with a 206. */
    private static void sendFile(HttpExchange exchange, Reply.Raw file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            from = start.isEmpty() ? 0 : Math.min(Integer.parseInt(start), file.data.length);
        }
        byte[] body = new byte[file.data.length - from];
        System.arraycopy(file.data, from, body, 0, body.length);
        if (range != null) {
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (file.data.length - 1) + "/" + file.data.length);
        }
        send(exchange, range != null ? 206 : 200, body, file.contentType);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
