// Stand-in for the platform's REST and real-time server (the real one can't be had), on 127.0.0.1.
package gg.cyvavio.stubs.backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * One MockWebServer serves the REST API (under /api/ and from the root), the websocket at
 * /connection/websocket, the OAuth stand-ins and files (/files/...: uploads, stubs/files). Answers are computed
 * from the in-memory {@link Store}. A second one serves the same answers over https for the OAuth
 * stand-ins (AppAuth takes only https token endpoints), with the certificate of stubs/oauth-tls.p12,
 * which this JVM is made to trust.
 */
public final class Backend {
    /** Held so the level stays set: MockWebServer logs every request at INFO. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final MockWebServer tls = new MockWebServer();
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
            b.tls.useHttps(trust(new File("stubs/oauth-tls.p12"), "stubs-oauth").getSocketFactory(), false);
            b.tls.setDispatcher(b.dispatcher());
            b.tls.start(InetAddress.getByName("127.0.0.1"), 0);
            b.store.baseUrl = b.httpUrl();
            b.store.addSeedFiles(new File(dataFile.getAbsoluteFile().getParentFile(), "files"));
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The server's TLS context from the key store, whose certificate this JVM then trusts (as a phone
     * trusts a provider's): the default trust store (OkHttp's default clients) and HttpsURLConnection's
     * default socket factory (AppAuth's token requests).
     */
    private static SSLContext trust(File keyStore, String password) {
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            System.setProperty("javax.net.ssl.trustStore", keyStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", password);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return context;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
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
        return httpUrl() + "/api/";
    }

    private String httpUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + server.getPort() + "/connection/websocket";
    }

    public String oauthUrl() {
        return "https://127.0.0.1:" + tls.getPort();
    }

    public Store store() {
        return store;
    }

    /** How many requests have arrived so far: the start command and the tests wait until it stops growing. */
    public int requestCount() {
        return server.getRequestCount() + tls.getRequestCount();
    }

    /** The stored token of a seeded user, for starting signed in. */
    public String tokenOf(int userId) {
        return store.find("users", userId).get("_token").getAsString();
    }

    public void shutdown() {
        hub.closeAll();
        try {
            server.shutdown();
            tls.shutdown();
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
