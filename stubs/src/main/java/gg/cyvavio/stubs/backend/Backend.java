// Stand-in for the platform's REST and real-time server (the real one can't be had), on 127.0.0.1.
package gg.cyvavio.stubs.backend;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * One MockWebServer serves the REST API (under /api/ and from the root), the websocket at
 * /connection/websocket, the OAuth stand-ins and uploaded files (/files/...). Answers are computed
 * from the in-memory {@link Store}.
 */
public final class Backend {
    /** Held so the level stays set: MockWebServer logs every request at INFO. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final Store store;
    private final Hub hub;
    private final Http.Router router = new Http.Router();

    private Backend(Store store) {
        this.store = store;
        this.hub = new Hub(store);
        Views views = new Views(store);
        AuthApi auth = new AuthApi(store, views);
        CommonApi common = new CommonApi(store, views, hub);
        auth.register(router);
        new UserApi(store, views, auth).register(router);
        common.register(router);
        new TournamentApi(store, views, hub, common).register(router);
        new GroupApi(store, views, common, true).register(router);
        new GroupApi(store, views, common, false).register(router);
        new RulesApi(store).register(router);
        new AdsApi(store).register(router);
    }

    public static Backend start(File dataFile) {
        SERVER_LOG.setLevel(Level.WARNING);
        try {
            Backend b = new Backend(new Store(dataFile));
            b.server.setDispatcher(b.dispatcher());
            b.server.start(InetAddress.getByName("127.0.0.1"), 0);
            b.store.baseUrl = b.oauthUrl();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts with System property "stubs.data" (default stubs/data.json) and points the app at it. */
    public static Backend startForApp() {
        Backend b = start(new File(System.getProperty("stubs.data", "stubs/data.json")));
        System.setProperty("cyvavio.api", b.apiUrl());
        System.setProperty("cyvavio.ws", b.wsUrl());
        System.setProperty("cyvavio.oauth", b.oauthUrl());
        return b;
    }

    public String apiUrl() {
        return oauthUrl() + "/api/";
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/connection/websocket";
    }

    public String oauthUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public Store store() {
        return store;
    }

    /** How many requests have arrived so far: the start command and the tests wait until it stops growing. */
    public int requestCount() {
        return server.getRequestCount();
    }

    /** The stored token of a seeded user, for starting signed in. */
    public String tokenOf(int userId) {
        return store.find("users", userId).get("_token").getAsString();
    }

    public void shutdown() {
        hub.closeAll();
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Dispatcher dispatcher() {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Http.Req r = new Http.Req(request);
                if (r.rawPath.startsWith("/connection/websocket")) {
                    return new MockResponse().withWebSocketUpgrade(hub.listener());
                }
                if (r.rawPath.startsWith("/files/") && "GET".equals(r.method)) {
                    String name = r.rawPath.substring("/files/".length());
                    byte[] bytes = store.file(name);
                    if (bytes == null) return Http.error(404, "Not found");
                    return new MockResponse().setHeader("Content-Type", store.fileType(name))
                            .setBody(new Buffer().write(bytes));
                }
                try {
                    synchronized (store) {
                        return router.route(r, store);
                    }
                } catch (Http.Fail f) {
                    return Http.error(f.code, f.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return Http.error(500, "Server error: " + e);
                }
            }
        };
    }
}
