// Stand-in for the centrifuge-java client (old API not served): a websocket client on OkHttp that sends the token, subscribes channels and hands publications to their listeners.
package io.github.centrifugal.centrifuge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * JSON text frames. Client to server: {"method":"connect","token":...}, {"method":"subscribe","channel":...},
 * {"method":"unsubscribe","channel":...}. Server to client: {"type":"connected","client":...},
 * {"type":"subscribed","channel":...}, {"type":"publication","channel":...,"data":...},
 * {"type":"error","code":...,"message":...}. Listeners are called on OkHttp's websocket thread.
 */
public class Client {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String url;
    private final EventListener listener;
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();

    private String token;
    /** The open or opening socket; null while disconnected. */
    private WebSocket socket;
    private boolean connected;

    public Client(String url, Options options, EventListener listener) {
        // The options argument is ignored in this stub, while the centrifuge-java client reads its
        // connection settings from it.
        this.url = url;
        this.listener = listener;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }

    /** Opens the connection unless one is open or opening. */
    public synchronized void connect() {
        if (socket != null) return;
        Request request = new Request.Builder().url(url).build();
        socket = HTTP.newWebSocket(request, new Frames());
    }

    public void disconnect() {
        WebSocket closing;
        synchronized (this) {
            closing = socket;
            if (closing == null) return;
            dropConnection();
        }
        closing.close(1000, "disconnect");
        listener.onDisconnect(this, new DisconnectEvent("disconnect called", false));
    }

    public synchronized Subscription newSubscription(String channel, SubscriptionEventListener subscriptionListener)
            throws DuplicateSubscriptionException {
        if (subscriptions.containsKey(channel)) throw new DuplicateSubscriptionException(channel);
        Subscription subscription = new Subscription(this, channel, subscriptionListener);
        subscriptions.put(channel, subscription);
        return subscription;
    }

    public void removeSubscription(Subscription subscription) {
        boolean wasSubscribed;
        synchronized (this) {
            if (subscriptions.get(subscription.channel) != subscription) return;
            subscriptions.remove(subscription.channel);
            wasSubscribed = subscription.subscribed;
            subscription.wanted = false;
            subscription.subscribed = false;
            if (connected) send(frame("unsubscribe", subscription.channel));
        }
        if (wasSubscribed) subscription.listener.onUnsubscribe(subscription, new UnsubscribeEvent());
    }

    synchronized void subscribe(Subscription subscription) {
        if (subscription.wanted) return;
        subscription.wanted = true;
        if (connected) send(frame("subscribe", subscription.channel));
    }

    private void dropConnection() {
        socket = null;
        connected = false;
        for (Subscription subscription : subscriptions.values()) subscription.subscribed = false;
    }

    private static JsonObject frame(String method, String channel) {
        JsonObject frame = new JsonObject();
        frame.addProperty("method", method);
        frame.addProperty("channel", channel);
        return frame;
    }

    private void send(JsonObject frame) {
        if (socket != null) socket.send(frame.toString());
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private class Frames extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (Client.this) {
                if (webSocket != socket) return;
                JsonObject frame = new JsonObject();
                frame.addProperty("method", "connect");
                frame.addProperty("token", token);
                webSocket.send(frame.toString());
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String type = text(message, "type");
            String channel = text(message, "channel");
            Subscription subscription;
            synchronized (Client.this) {
                if (webSocket != socket) return;
                subscription = channel == null ? null : subscriptions.get(channel);
            }
            if ("connected".equals(type)) {
                onConnected();
            } else if ("subscribed".equals(type)) {
                if (subscription == null) return;
                synchronized (Client.this) {
                    subscription.subscribed = true;
                }
                subscription.listener.onSubscribeSuccess(subscription, new SubscribeSuccessEvent());
            } else if ("publication".equals(type)) {
                if (subscription == null || !subscription.subscribed) return;
                JsonElement data = message.get("data");
                byte[] bytes = data == null ? null : data.toString().getBytes(StandardCharsets.UTF_8);
                subscription.listener.onPublish(subscription, new PublishEvent(bytes));
            } else if ("error".equals(type)) {
                if (subscription != null) {
                    subscription.listener.onSubscribeError(subscription, new SubscribeErrorEvent());
                } else {
                    // An error that names no channel ends the connection (e.g. a refused token).
                    synchronized (Client.this) {
                        dropConnection();
                    }
                    webSocket.close(1000, null);
                    listener.onDisconnect(Client.this, new DisconnectEvent(text(message, "message"), false));
                }
            }
        }

        private void onConnected() {
            List<Subscription> wanted = new ArrayList<>();
            synchronized (Client.this) {
                connected = true;
                for (Subscription subscription : subscriptions.values()) {
                    if (subscription.wanted) wanted.add(subscription);
                }
            }
            listener.onConnect(Client.this, new ConnectEvent());
            synchronized (Client.this) {
                for (Subscription subscription : wanted) {
                    if (connected && subscription.wanted) send(frame("subscribe", subscription.channel));
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            ended(webSocket, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            ended(webSocket, String.valueOf(t.getMessage()));
        }

        private void ended(WebSocket webSocket, String reason) {
            synchronized (Client.this) {
                if (webSocket != socket) return;
                dropConnection();
            }
            // This stub never reconnects once the socket closes or fails, and always reports
            // reconnect as false. The centrifuge-java client, by contrast, schedules reconnect
            // attempts with backoff by itself after an unexpected disconnect.
            listener.onDisconnect(Client.this, new DisconnectEvent(reason, false));
        }
    }
}
