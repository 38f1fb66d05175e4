// Stand-in for the platform's server: the user endpoints (domain/api/User.kt).
package gg.cyvavio.stubs.backend;

import static gg.cyvavio.stubs.backend.Store.arr;
import static gg.cyvavio.stubs.backend.Store.num;
import static gg.cyvavio.stubs.backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

final class UserApi {
    private static final String[] EDITABLE = {"name", "nickname", "avatar", "birthday", "country", "country_id", "locale", "registration_state"};

    private final Store store;
    private final Views views;
    private final AuthApi auth;

    UserApi(Store store, Views views, AuthApi auth) {
        this.store = store;
        this.views = views;
        this.auth = auth;
    }

    void register(Http.Router r) {
        r.add("DELETE", "/me/delete", this::deleteAccount);
        r.add("GET", "/users/me", q -> Http.ok(views.currentUser(q.user)));
        r.add("PUT", "/users/me/fcm-token", this::fcmToken);
        r.add("POST", "/users/me/profiles", this::createProfile);
        r.add("PATCH", "/users/me/profiles", this::updateProfiles);
        r.add("PUT", "/users/me/profiles/(\\d+)", this::editProfile);
        r.add("GET", "/users/(\\d+)", q -> Http.ok(views.userProfile(store.need("users", q.pi(1)))));
        r.add("PUT", "/users/(\\d+)", this::update);
        r.add("POST", "/users/(\\d+)/image", this::avatar);
        r.add("GET", "/users/(\\d+)/profiles", this::gameProfiles);
        r.add("GET", "/users/(\\d+)/profiles/(\\d+)", this::gameProfile);
        r.add("GET", "/users/(\\d+)/social-profiles", q -> socialPage(store.need("users", q.pi(1))));
        r.add("POST", "/users/(\\d+)/social-profiles", this::attach);
        r.add("GET", "/users/(\\d+)/social-profiles/(discord|twitch)", this::socialOne);
        r.add("DELETE", "/users/(\\d+)/social-profiles/([a-z]+)", this::detach);
        r.add("GET", "/users/(\\d+)/tournaments", this::tournaments);
        r.add("GET", "/users/(\\d+)/leaderboard", this::leaderboard);
        r.add("GET", "/users/(\\d+)/favourite-games", this::favourites);
        r.add("PUT", "/users/(\\d+)/favourite-games", this::setFavourites);
        r.add("GET", "/users/(\\d+)/ws-token", this::wsToken);
        r.add("GET", "/notifications", this::notifications);
        r.add("PATCH", "/notifications", this::readNotifications);
        r.add("GET", "/wallet/transactions", this::transactions);
    }

    /** Only the signed-in user may change their own record. */
    private JsonObject self(Http.Req q, int id) {
        JsonObject u = store.need("users", id);
        if (u != q.user) throw new Http.Fail(403, "This action is unauthorized.");
        return u;
    }

    private MockResponse deleteAccount(Http.Req q) {
        int id = q.userId();
        store.remove("users", q.user);
        store.removeWhere("game_profiles", p -> num(p, "user_id") == id);
        store.removeWhere("social_profiles", p -> num(p, "user_id") == id);
        store.removeWhere("team_mates", m -> num(m, "user_id") == id);
        store.removeWhere("clan_mates", m -> num(m, "user_id") == id);
        return Http.empty();
    }

    private MockResponse fcmToken(Http.Req q) {
        JsonObject b = q.json();
        if (str(b, "token") == null) throw Http.invalid("The token field is required.");
        q.user.add("_fcm", b);
        return Http.empty();
    }

    /** PUT /users/{id} with a UserProfile or a string map: only the known fields that are sent change. */
    private MockResponse update(Http.Req q) {
        JsonObject u = self(q, q.pi(1));
        JsonObject b = q.json();
        for (String k : EDITABLE) {
            if (!b.has(k)) continue;
            JsonElement v = b.get(k);
            if (k.equals("country_id") && !v.isJsonNull()) {
                int cid = v.getAsInt();
                JsonObject c = store.find("countries", cid);
                if (cid != 0 && c == null) throw Http.invalid("The selected country is invalid.");
                u.addProperty("country_id", cid);
                if (c != null && !b.has("country")) u.addProperty("country", str(c, "code"));
            } else if (k.equals("nickname") && !v.isJsonNull()) {
                String nick = v.getAsString().trim();
                if (nick.isEmpty()) throw Http.invalid("The nickname field is required.");
                if (store.first("users", x -> x != u && nick.equalsIgnoreCase(str(x, "nickname"))) != null) {
                    throw Http.invalid("The nickname has already been taken.");
                }
                u.addProperty("nickname", nick);
            } else if (k.equals("birthday") && !v.isJsonNull() && !v.getAsString().matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw Http.invalid("The birthday does not match the format Y-m-d.");
            } else {
                u.add(k, v);
            }
        }
        return Http.ok(views.userProfile(u));
    }

    private MockResponse avatar(Http.Req q) {
        JsonObject u = self(q, q.pi(1));
        Http.Part image = q.file();
        if (image == null || image.bytes.length == 0) throw Http.invalid("The image field is required.");
        u.addProperty("avatar", store.saveFile(image));
        return Http.ok(views.userProfile(u));
    }

    // ---- game profiles ----

    private MockResponse gameProfiles(Http.Req q) {
        int id = store.need("users", q.pi(1)).get("id").getAsInt();
        JsonArray a = new JsonArray();
        for (JsonObject p : store.where("game_profiles", p -> num(p, "user_id") == id)) a.add(views.gameProfile(p));
        return Http.ok(Http.data(a));
    }

    private MockResponse gameProfile(Http.Req q) {
        int id = store.need("users", q.pi(1)).get("id").getAsInt();
        JsonObject p = store.need("game_profiles", q.pi(2));
        if (num(p, "user_id") != id) throw Http.notFound();
        return Http.ok(views.gameProfile(p));
    }

    /** Checks a ProfileRequest {game_id, platform_id, info{id, nickname}} against the game. */
    private JsonObject checked(JsonObject req) {
        int gameId = num(req, "game_id");
        JsonObject g = store.find("games", gameId);
        if (g == null) throw Http.invalid("The selected game is invalid.");
        JsonObject info = req.has("info") && req.get("info").isJsonObject() ? req.getAsJsonObject("info") : null;
        String tag = info == null ? null : str(info, "id");
        if (tag == null || tag.trim().isEmpty()) throw Http.invalid("The game id is required.");
        String regex = str(g, "reg_ex");
        if (regex != null && !regex.isEmpty()) {
            try {
                if (!tag.matches(regex)) throw Http.invalid("The game id format is invalid.");
            } catch (java.util.regex.PatternSyntaxException ignore) {
            }
        }
        return info;
    }

    private JsonObject newProfile(int userId, JsonObject req, JsonObject info) {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", userId);
        p.addProperty("game_id", num(req, "game_id"));
        p.addProperty("platform_id", num(req, "platform_id"));
        p.add("info", Views.info(str(info, "id"), str(info, "nickname")));
        return store.add("game_profiles", p);
    }

    private MockResponse createProfile(Http.Req q) {
        JsonObject req = q.json();
        JsonObject info = checked(req);
        int uid = q.userId();
        if (store.first("game_profiles", p -> num(p, "user_id") == uid && num(p, "game_id") == num(req, "game_id")
                && num(p, "platform_id") == num(req, "platform_id")) != null) {
            throw Http.invalid("The profile for this game already exists.");
        }
        return Http.ok(views.gameProfile(newProfile(uid, req, info)));
    }

    private MockResponse editProfile(Http.Req q) {
        JsonObject p = store.need("game_profiles", q.pi(1));
        if (num(p, "user_id") != q.userId()) throw Http.notFound();
        JsonObject req = q.json();
        JsonObject info = checked(req);
        p.addProperty("game_id", num(req, "game_id"));
        p.addProperty("platform_id", num(req, "platform_id"));
        p.add("info", Views.info(str(info, "id"), str(info, "nickname")));
        return Http.ok(views.gameProfile(p));
    }

    /** {data: [ProfileRequest]}: the listed profiles replace the user's profiles for those games. */
    private MockResponse updateProfiles(Http.Req q) {
        JsonObject b = q.json();
        if (!b.has("data") || !b.get("data").isJsonArray()) throw Http.invalid("The data field must be a list.");
        int uid = q.userId();
        List<JsonObject> reqs = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("data")) {
            checked(e.getAsJsonObject());
            reqs.add(e.getAsJsonObject());
        }
        for (JsonObject req : reqs) {
            store.removeWhere("game_profiles", p -> num(p, "user_id") == uid && num(p, "game_id") == num(req, "game_id"));
        }
        for (JsonObject req : reqs) newProfile(uid, req, req.getAsJsonObject("info"));
        return Http.empty();
    }

    // ---- social accounts ----

    private MockResponse socialPage(JsonObject user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : store.where("social_profiles", s -> num(s, "user_id") == num(user, "id"))) l.add(Store.pubObj(s));
        return Http.ok(Views.page(l, 1, Math.max(1, l.size())));
    }

    private MockResponse attach(Http.Req q) {
        JsonObject u = self(q, q.pi(1));
        JsonObject b = q.json();
        JsonObject identity = auth.identityForToken(str(b, "token"), str(b, "provider"));
        if (identity == null) throw Http.invalid("The token is invalid.");
        JsonObject other = store.first("social_profiles", s -> str(identity, "provider").equals(str(s, "provider"))
                && str(identity, "external_id").equals(str(s, "_external_id")) && num(s, "user_id") != num(u, "id"));
        if (other != null) throw Http.invalid("This account is already attached to another user.");
        auth.attach(u, identity);
        return socialPage(u);
    }

    private MockResponse socialOne(Http.Req q) {
        int id = store.need("users", q.pi(1)).get("id").getAsInt();
        JsonObject s = store.first("social_profiles", x -> num(x, "user_id") == id && q.ps(2).equals(str(x, "provider")));
        if (s == null) throw Http.notFound();
        JsonObject o = new JsonObject();
        o.addProperty("username", str(s, "username"));
        return Http.ok(o);
    }

    private MockResponse detach(Http.Req q) {
        JsonObject u = self(q, q.pi(1));
        String provider = q.ps(2);
        if (store.first("social_profiles", s -> num(s, "user_id") == num(u, "id") && provider.equals(str(s, "provider"))) == null) {
            throw Http.notFound();
        }
        store.removeWhere("social_profiles", s -> num(s, "user_id") == num(u, "id") && provider.equals(str(s, "provider")));
        return Http.empty();
    }

    // ---- tournaments, leaderboard, favourites ----

    private MockResponse tournaments(Http.Req q) {
        int id = store.need("users", q.pi(1)).get("id").getAsInt();
        JsonArray a = new JsonArray();
        for (JsonObject t : store.where("tournaments", t -> views.participantOf(t, id) != null)) {
            a.add(views.tournament(t, q.userId()));
        }
        return Http.ok(Http.data(a));
    }

    /** The user's rows of the global ranking, one per game and platform, with their positions. */
    private MockResponse leaderboard(Http.Req q) {
        int id = store.need("users", q.pi(1)).get("id").getAsInt();
        JsonArray a = new JsonArray();
        for (JsonObject row : views.ranking("user_id", null, null, null, null)) {
            // positions count within one game and platform
            if (num(row, "user_id") != id) continue;
            int pos = 1;
            for (JsonObject other : views.ranking("user_id", num(row, "game_id"), num(row, "platform_id"), null, null)) {
                if (num(other, "user_id") == id) pos = num(other, "position");
            }
            row.addProperty("position", pos);
            a.add(views.leaderboardItem(row));
        }
        return Http.ok(a);
    }

    private MockResponse favourites(Http.Req q) {
        JsonObject u = store.need("users", q.pi(1));
        JsonArray a = new JsonArray();
        for (JsonElement g : arr(u, "_favourite_games")) {
            JsonObject game = views.game(g.getAsInt());
            if (game != null) a.add(game);
        }
        return Http.ok(a);
    }

    /** {"games": [ids]} replaces the favourite games. */
    private MockResponse setFavourites(Http.Req q) {
        JsonObject u = self(q, q.pi(1));
        JsonObject b = q.json();
        if (!b.has("games") || !b.get("games").isJsonArray()) throw Http.invalid("The games field must be a list.");
        JsonArray ids = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("games")) {
            if (store.find("games", e.getAsInt()) == null) throw Http.invalid("The selected game is invalid.");
            if (!Store.hasInt(ids, e.getAsInt())) ids.add(e.getAsInt());
        }
        u.add("_favourite_games", ids);
        return Http.empty();
    }

    /** OauthToken for the websocket: a fresh token the websocket's connect accepts. */
    private MockResponse wsToken(Http.Req q) {
        JsonObject u = self(q, q.pi(1));
        u.addProperty("_ws_token", AuthApi.token("ws-"));
        JsonObject o = new JsonObject();
        o.addProperty("token", str(u, "_ws_token"));
        o.add("user", views.userProfile(u));
        return Http.ok(o);
    }

    // ---- inbox and wallet ----

    private MockResponse notifications(Http.Req q) {
        int uid = q.userId();
        if (q.q("user_id") != null && q.qi("user_id", uid) != uid) throw new Http.Fail(403, "This action is unauthorized.");
        boolean unread = q.qi("unreaded", 0) == 1;
        List<JsonObject> l = store.where("notifications", n -> num(n, "user_id") == uid && (!unread || !n.has("read_at") || n.get("read_at").isJsonNull()));
        l.sort(Comparator.comparing((JsonObject n) -> str(n, "created_at")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : l) {
            JsonObject o = Store.pubObj(n);
            if (!o.has("updated_at")) o.add("updated_at", n.get("created_at"));
            if (!o.has("read_at")) o.add("read_at", null);
            out.add(o);
        }
        return Http.ok(Views.page(out, q.qi("page", 1), q.qi("limit", 20)));
    }

    /** {"identities": [notification ids]} marks those notifications read. */
    private MockResponse readNotifications(Http.Req q) {
        JsonObject b = q.json();
        if (!b.has("identities") || !b.get("identities").isJsonArray()) throw Http.invalid("The identities field must be a list.");
        int uid = q.userId();
        for (JsonElement e : b.getAsJsonArray("identities")) {
            String id = e.getAsString();
            JsonObject n = store.first("notifications", x -> id.equals(str(x, "id")) && num(x, "user_id") == uid);
            if (n != null && (!n.has("read_at") || n.get("read_at").isJsonNull())) n.addProperty("read_at", Store.now());
        }
        return Http.empty();
    }

    private MockResponse transactions(Http.Req q) {
        int uid = q.userId();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : store.where("transactions", t -> num(t, "user_id") == uid)) l.add(Store.pubObj(t));
        l.sort(Comparator.comparing((JsonObject t) -> str(t, "created_at")).reversed());
        return Http.ok(Views.page(l, q.qi("page", 1), 20));
    }
}
