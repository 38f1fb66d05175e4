// Stand-in for the platform's server: sign-in (domain/api/Auth.kt) and the OAuth providers' endpoints.
package gg.cyvavio.stubs.backend;

import static gg.cyvavio.stubs.backend.Store.num;
import static gg.cyvavio.stubs.backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * /register, /login, /oauth-auth, /new-credentials, mobile-auth; and, for the OAuth helper and
 * the Google sign-in stand-in whose provider hosts are pointed here: GET /oauth2/authorize (Twitch,
 * Google) and /api/oauth2/authorize (Discord) redirect back with a code; POST /oauth2/token
 * (Twitch), /api/oauth2/token (Discord) and /oauth2/v4/token (Google) exchange it for an access
 * token. The accounts behind the tokens are the "oauth_identities" of the data file; /oauth-auth
 * and the social-profile attach map an access token back to one.
 */
final class AuthApi {
    private final Store store;
    private final Views views;

    AuthApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    void register(Http.Router r) {
        r.open("GET", "/new-credentials", this::newCredentials);
        r.open("POST", "/register", this::registerUser);
        r.open("POST", "/login", this::login);
        r.open("POST", "/oauth-auth", this::oauth);
        r.add("GET", "/mobile-auth", q -> Http.ok(new JsonPrimitive(token("mobile-"))));
        r.open("GET", "/oauth2/authorize", this::authorize);
        r.open("POST", "/oauth2/token", this::exchange);
        r.open("POST", "/oauth2/v4/token", this::exchange);
    }

    static String token(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "");
    }

    private MockResponse newCredentials(Http.Req q) {
        JsonObject o = new JsonObject();
        JsonObject config = store.root().has("config") ? store.root().getAsJsonObject("config") : new JsonObject();
        o.addProperty("status", Store.bool(config, "new_credentials"));
        return Http.ok(o);
    }

    /** OauthToken: {token, user}. The user keeps one API token until the account is deleted. */
    private MockResponse signedIn(JsonObject user) {
        if (str(user, "_token") == null) user.addProperty("_token", token("api-"));
        JsonObject o = new JsonObject();
        o.addProperty("token", str(user, "_token"));
        o.add("user", views.userProfile(user));
        return Http.ok(o);
    }

    private MockResponse registerUser(Http.Req q) {
        JsonObject b = q.json();
        String email = str(b, "email");
        String password = str(b, "password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Http.invalid("The email must be a valid email address.");
        if (password == null || password.length() < 6) throw Http.invalid("The password must be at least 6 characters.");
        if (store.first("users", u -> email.equalsIgnoreCase(str(u, "email"))) != null) {
            throw Http.invalid("The email has already been taken.");
        }
        JsonObject u = newUser(email);
        u.addProperty("_password", password);
        return signedIn(u);
    }

    /** A new account that still has to go through the profile steps (registration_state SIGNED_UP). */
    JsonObject newUser(String email) {
        JsonObject u = new JsonObject();
        u.addProperty("id", store.nextId("users"));
        u.add("name", null);
        u.add("nickname", null);
        u.addProperty("email", email);
        u.add("avatar", null);
        u.add("birthday", null);
        u.add("country", null);
        u.addProperty("country_id", 0);
        u.addProperty("locale", "en");
        u.addProperty("registration_state", "SIGNED_UP");
        u.add("_favourite_games", new JsonArray());
        JsonArray wallets = new JsonArray();
        JsonObject w = new JsonObject();
        w.addProperty("_id", "w" + num(u, "id"));
        w.addProperty("currency", "TURQ");
        w.addProperty("value", 0);
        w.addProperty("updated_at", Store.now());
        wallets.add(w);
        u.add("_wallets", wallets);
        return store.add("users", u);
    }

    private MockResponse login(Http.Req q) {
        JsonObject b = q.json();
        String email = str(b, "email");
        String password = str(b, "password");
        if (email == null || password == null) throw Http.invalid("The email and password fields are required.");
        JsonObject u = store.first("users", x -> email.equalsIgnoreCase(str(x, "email")));
        if (u == null || !password.equals(str(u, "_password"))) throw Http.invalid("These credentials do not match our records.");
        return signedIn(u);
    }

    /** {token: provider access token, provider}: signs in the linked user, or signs up a new one. */
    private MockResponse oauth(Http.Req q) {
        JsonObject b = q.json();
        String provider = str(b, "provider");
        if (provider == null) throw Http.invalid("The provider field is required.");
        JsonObject identity = identityForToken(str(b, "token"), provider);
        if (identity == null) throw Http.invalid("The token is invalid.");
        JsonObject link = store.first("social_profiles", s -> provider.equals(str(s, "provider"))
                && str(identity, "external_id").equals(str(s, "_external_id")));
        JsonObject user = link == null ? null : store.find("users", num(link, "user_id"));
        if (user == null) {
            String email = str(identity, "email");
            user = email == null ? null : store.first("users", u -> email.equalsIgnoreCase(str(u, "email")));
            if (user == null) user = newUser(email);
            attach(user, identity);
        }
        return signedIn(user);
    }

    /** The identity an access token from the exchange stands for, or null. */
    JsonObject identityForToken(String accessToken, String provider) {
        if (accessToken == null) return null;
        JsonObject grant = store.first("oauth_grants", g -> accessToken.equals(str(g, "access_token")));
        if (grant == null || (provider != null && !provider.equals(str(grant, "provider")))) return null;
        return store.first("oauth_identities", i -> str(grant, "external_id").equals(str(i, "external_id"))
                && str(grant, "provider").equals(str(i, "provider")));
    }

    /** Links the identity to the user as a social profile (SocialAccount). */
    JsonObject attach(JsonObject user, JsonObject identity) {
        store.removeWhere("social_profiles", s -> num(s, "user_id") == num(user, "id")
                && str(identity, "provider").equals(str(s, "provider")));
        JsonObject s = new JsonObject();
        s.addProperty("user_id", num(user, "id"));
        s.addProperty("provider", str(identity, "provider"));
        s.addProperty("username", str(identity, "username"));
        s.addProperty("image", str(identity, "image"));
        s.addProperty("_external_id", str(identity, "external_id"));
        return store.add("social_profiles", s);
    }

    /** Which provider's token endpoint was called: /api/oauth2/... Discord, /oauth2/v4/... Google, else Twitch. */
    private static String provider(Http.Req q) {
        if (q.rawPath.startsWith("/api/")) return "discord";
        return q.path.contains("/v4/") ? "google" : "twitch";
    }

    /**
     * The sign-in page: redirects to redirect_uri with a new code (and the state). Twitch and the
     * Google sign-in stand-in share this path, so the code is tied to an account only when it is
     * exchanged, at that provider's token endpoint (login_hint picks an account by user name).
     */
    private MockResponse authorize(Http.Req q) {
        String redirect = q.q("redirect_uri");
        if (redirect == null || q.q("client_id") == null) return Http.error(400, "redirect_uri and client_id are required");
        String code = token("code-");
        JsonObject grant = new JsonObject();
        grant.addProperty("code", code);
        grant.addProperty("hint", q.q("login_hint"));
        store.add("oauth_grants", grant);
        HttpUrl.Builder query = HttpUrl.parse("http://x/").newBuilder().addQueryParameter("code", code);
        if (q.q("state") != null) query.addQueryParameter("state", q.q("state"));
        String location = redirect + (redirect.contains("?") ? "&" : "?") + query.build().encodedQuery();
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    /** Exchanges a code (form field "code") for an access token of this provider's account. */
    private MockResponse exchange(Http.Req q) {
        String provider = provider(q);
        Map<String, String> form = q.form();
        String code = form.get("code");
        if (code == null || code.isEmpty()) return oauthError("invalid_request");
        JsonObject grant = store.first("oauth_grants", g -> code.equals(str(g, "code")) && str(g, "access_token") == null);
        String hint = grant == null ? null : str(grant, "hint");
        JsonObject identity = store.first("oauth_identities", i -> provider.equals(str(i, "provider"))
                && (hint == null || hint.equals(str(i, "username"))));
        if (grant == null || identity == null) return oauthError("invalid_grant");
        grant.addProperty("provider", provider);
        grant.addProperty("external_id", str(identity, "external_id"));
        grant.addProperty("access_token", token(provider + "-at-"));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", str(grant, "access_token"));
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", 3600);
        o.addProperty("refresh_token", token(provider + "-rt-"));
        o.addProperty("scope", provider.equals("discord") ? "identify email" : provider.equals("google") ? "openid email profile" : "user:read:email");
        return Http.ok(o);
    }

    private static MockResponse oauthError(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return Http.json(400, o);
    }
}
