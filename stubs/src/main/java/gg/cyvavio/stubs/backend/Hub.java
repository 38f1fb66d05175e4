// Stand-in for the platform's server: the real-time side (websocket at /connection/websocket).
package gg.cyvavio.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * JSON text frames. Client to server: connect {token}, subscribe / unsubscribe {channel},
 * publish {channel, data}. Server to client: connected {client}, subscribed {channel},
 * publication {channel, data}, error {code, message}. A subscription ending in ".*" receives every
 * channel under that prefix.
 */
final class Hub {
    private static final class Conn {
        final String client;
        boolean connected;
        final Set<String> channels = new HashSet<>();

        Conn(String client) {
            this.client = client;
        }
    }

    private final Store store;
    private final Map<WebSocket, Conn> conns = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    Hub(Store store) {
        this.store = store;
    }

    WebSocketListener listener() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                conns.put(ws, new Conn("client-" + ids.incrementAndGet()));
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                Conn c = conns.computeIfAbsent(ws, k -> new Conn("client-" + ids.incrementAndGet()));
                JsonObject msg;
                try {
                    msg = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    send(ws, error(400, "bad frame"));
                    return;
                }
                String method = Store.str(msg, "method");
                String channel = Store.str(msg, "channel");
                if ("connect".equals(method)) {
                    String token = Store.str(msg, "token");
                    boolean ok = token != null && store.first("users", u -> token.equals(Store.str(u, "_ws_token"))) != null;
                    if (!ok) {
                        send(ws, error(401, "invalid token"));
                        return;
                    }
                    c.connected = true;
                    JsonObject o = new JsonObject();
                    o.addProperty("type", "connected");
                    o.addProperty("client", c.client);
                    send(ws, o);
                } else if (!c.connected) {
                    send(ws, error(401, "not connected"));
                } else if (channel == null) {
                    send(ws, error(400, "channel required"));
                } else if ("subscribe".equals(method)) {
                    synchronized (c) {
                        c.channels.add(channel);
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("type", "subscribed");
                    o.addProperty("channel", channel);
                    send(ws, o);
                } else if ("unsubscribe".equals(method)) {
                    synchronized (c) {
                        c.channels.remove(channel);
                    }
                } else if ("publish".equals(method)) {
                    publish(channel, msg.get("data"));
                } else {
                    send(ws, error(400, "unknown method"));
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                conns.remove(ws);
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                conns.remove(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                conns.remove(ws);
            }
        };
    }

    /** Sends data to every connection subscribed to the channel (or to a ".*" prefix of it). */
    void publish(String channel, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "publication");
        o.addProperty("channel", channel);
        o.add("data", data);
        for (Map.Entry<WebSocket, Conn> e : conns.entrySet()) {
            Conn c = e.getValue();
            Set<String> hits = new HashSet<>();
            synchronized (c) {
                for (String s : c.channels) {
                    if (s.equals(channel) || (s.endsWith(".*") && channel.startsWith(s.substring(0, s.length() - 1)))) hits.add(s);
                }
            }
            // A wildcard subscriber hears the publication under the channel it subscribed to.
            for (String s : hits) {
                o.addProperty("channel", s);
                send(e.getKey(), o);
            }
        }
    }

    void closeAll() {
        for (WebSocket ws : conns.keySet()) ws.close(1001, "server shutdown");
        conns.clear();
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "error");
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static void send(WebSocket ws, JsonObject o) {
        ws.send(Http.GSON.toJson(o));
    }
}
