// Stand-in for the platform's server: teams and clans (domain/api/Team.kt and Clans.kt), one class for both.
package gg.cyvavio.stubs.backend;

import static gg.cyvavio.stubs.backend.Store.num;
import static gg.cyvavio.stubs.backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Teams and clans work alike: a record ("teams" / "clans") and membership rows ("team_mates" /
 * "clan_mates": {id, team_id|clan_id, user_id, status 0 asked / 1 joined, role}). The creator is
 * the "captain"; a captain or co-captain approves requests. Answers wrap the record as {data: ...}
 * (TeamResponse, APICrutch<Clan>); lists are pages {data, meta}.
 */
final class GroupApi {
    private static final List<String> ROLES = Arrays.asList("co-captain", "player", "substitute");

    private final Store store;
    private final Views views;
    private final CommonApi common;
    private final boolean teams;
    private final String kind;
    private final String mates;
    private final String key;

    GroupApi(Store store, Views views, CommonApi common, boolean teams) {
        this.store = store;
        this.views = views;
        this.common = common;
        this.teams = teams;
        this.kind = teams ? "teams" : "clans";
        this.mates = teams ? "team_mates" : "clan_mates";
        this.key = teams ? "team_id" : "clan_id";
    }

    void register(Http.Router r) {
        String base = "/" + kind;
        String mateSeg = teams ? "team-mates" : "clan-mates";
        r.add("GET", base, this::list);
        r.add("POST", base, this::create);
        r.add("GET", base + "/(\\d+)", q -> Http.ok(Http.data(view(group(q)))));
        r.add("PUT", base + "/(\\d+)", this::update);
        r.add("POST", base + "/(\\d+)", this::update);
        r.add("DELETE", base + "/(\\d+)", this::delete);
        r.add("POST", base + "/(\\d+)/invites", this::invite);
        r.add("POST", base + "/(\\d+)/" + mateSeg, this::join);
        r.add("PUT", base + "/(\\d+)/" + mateSeg + "/(\\d+)", this::approve);
        r.add("DELETE", base + "/(\\d+)/" + mateSeg + "/(\\d+)", this::leave);
        if (teams) {
            r.add("PUT", base + "/(\\d+)/team-mates/(\\d+)/role", this::role);
            r.add("GET", "/teammates/me", this::myTeammates);
            r.add("GET", "/voice-chat/([^/]+)/token", this::voiceToken);
        }
    }

    private JsonObject view(JsonObject g) {
        return teams ? views.team(g) : views.clan(g);
    }

    private JsonObject group(Http.Req q) {
        return store.need(kind, q.pi(1));
    }

    private JsonObject mateOf(int groupId, int userId) {
        return store.first(mates, m -> num(m, key) == groupId && num(m, "user_id") == userId);
    }

    private boolean leader(JsonObject g, int userId) {
        JsonObject m = mateOf(num(g, "id"), userId);
        return m != null && num(m, "status") == 1 && ("captain".equals(str(m, "role")) || "co-captain".equals(str(m, "role")));
    }

    private void needLeader(Http.Req q, JsonObject g) {
        if (!leader(g, q.userId())) throw new Http.Fail(403, "Only the captain can do this.");
    }

    /** GET teams|clans with user_id, game_id, platform_id (comma lists), search / all, page, limit. */
    private MockResponse list(Http.Req q) {
        Integer userId = q.q("user_id") == null ? null : q.qi("user_id", 0);
        List<Integer> games = q.qints("game_id");
        List<Integer> platforms = q.qints("platform_id");
        String search = q.q("search") != null ? q.q("search") : q.q("all");
        String needle = search == null ? "" : search.trim().toLowerCase();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : store.where(kind, g -> (games.isEmpty() || games.contains(num(g, "game_id")))
                && (platforms.isEmpty() || platforms.contains(num(g, "platform_id")))
                && (needle.isEmpty() || String.valueOf(str(g, "name")).toLowerCase().contains(needle))
                && (userId == null || store.first(mates, m -> num(m, key) == num(g, "id") && num(m, "user_id") == userId
                && num(m, "status") == 1) != null))) {
            l.add(view(g));
        }
        return Http.ok(Views.page(l, q.qi("page", 1), q.qi("limit", 15)));
    }

    /** Multipart name, game_id, platform_id (+ max_players for teams, description for clans, an image). */
    private MockResponse create(Http.Req q) {
        String name = q.part("name");
        if (name == null || name.trim().isEmpty()) throw Http.invalid("The name field is required.");
        int gameId = parseInt(q.part("game_id"), "game_id");
        int platformId = parseInt(q.part("platform_id"), "platform_id");
        JsonObject game = store.find("games", gameId);
        if (game == null) throw Http.invalid("The selected game is invalid.");
        if (store.find("platforms", platformId) == null) throw Http.invalid("The selected platform is invalid.");
        if (store.first(kind, g -> name.trim().equalsIgnoreCase(str(g, "name"))) != null) throw Http.invalid("The name has already been taken.");
        int uid = q.userId();
        if (views.gameProfileOf(uid, gameId, platformId) == null) throw new Http.Fail(406, "User should have profile for this game.");
        JsonObject g = new JsonObject();
        g.addProperty("id", store.nextId(kind));
        g.addProperty("name", name.trim());
        g.addProperty("game_id", gameId);
        g.addProperty("platform_id", platformId);
        g.addProperty("creator_id", uid);
        g.addProperty("max_players", teams ? parseInt(q.part("max_players"), "max_players") : 50);
        if (num(g, "max_players") < 1) throw Http.invalid("The max players must be at least 1.");
        Http.Part image = q.file();
        g.addProperty("logo", image == null ? null : store.saveFile(image));
        g.addProperty("chat_room", (teams ? "team." : "clan.") + num(g, "id"));
        if (teams) {
            g.addProperty("is_locked", false);
        } else {
            g.addProperty("description", q.part("description"));
        }
        store.add(kind, g);
        addMate(num(g, "id"), uid, 1, "captain");
        return Http.ok(Http.data(view(g)));
    }

    private static int parseInt(String v, String field) {
        try {
            return Integer.parseInt(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            throw Http.invalid("The " + field + " field must be an integer.");
        }
    }

    private JsonObject addMate(int groupId, int userId, int status, String role) {
        JsonObject m = new JsonObject();
        m.addProperty(key, groupId);
        m.addProperty("user_id", userId);
        m.addProperty("status", status);
        m.addProperty("role", role);
        return store.add(mates, m);
    }

    /** PUT ?name[&description], or multipart POST with an image and _method=PUT (name as part or query). */
    private MockResponse update(Http.Req q) {
        JsonObject g = group(q);
        needLeader(q, g);
        if ("POST".equals(q.method) && !"PUT".equalsIgnoreCase(String.valueOf(q.part("_method")).trim())) {
            throw new Http.Fail(405, "Method not allowed");
        }
        String name = q.q("name") != null ? q.q("name") : q.part("name");
        if (name != null) {
            if (name.trim().isEmpty()) throw Http.invalid("The name field is required.");
            if (store.first(kind, x -> x != g && name.trim().equalsIgnoreCase(str(x, "name"))) != null) {
                throw Http.invalid("The name has already been taken.");
            }
            g.addProperty("name", name.trim());
        }
        String description = q.q("description") != null ? q.q("description") : q.part("description");
        if (!teams && description != null) g.addProperty("description", description);
        Http.Part image = q.file();
        if (image != null) g.addProperty("logo", store.saveFile(image));
        return Http.ok(Http.data(view(g)));
    }

    private MockResponse delete(Http.Req q) {
        JsonObject g = group(q);
        if (num(g, "creator_id") != q.userId()) throw new Http.Fail(403, "Only the captain can do this.");
        int id = num(g, "id");
        if (teams && store.first("participants", p -> num(p, "team_id") == id && !"FINISHED".equals(str(store.find("tournaments",
                num(p, "tournament_id")), "status"))) != null) {
            throw Http.invalid("The team is registered for a tournament.");
        }
        JsonObject before = view(g);
        store.remove(kind, g);
        store.removeWhere(mates, m -> num(m, key) == id);
        return teams ? Http.ok(Http.data(before)) : Http.empty();
    }

    /** {data: {deeplink}}: a link whose "encode" parameter is Base64 JSON {"team_id"|"clan_id": id}, as the launcher reads it. */
    private MockResponse invite(Http.Req q) {
        JsonObject g = group(q);
        JsonObject m = mateOf(num(g, "id"), q.userId());
        if (m == null || num(m, "status") != 1) throw new Http.Fail(403, "Only members can invite.");
        JsonObject payload = new JsonObject();
        payload.addProperty(key, num(g, "id"));
        String encoded = Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject config = store.root().has("config") ? store.root().getAsJsonObject("config") : new JsonObject();
        String base = config.has("deeplink_base") ? str(config, "deeplink_base") : "https://cyvavio.page.link/invite";
        JsonObject o = new JsonObject();
        o.addProperty("deeplink", base + "?encode=" + encoded.replace("=", "%3D").replace("+", "%2B").replace("/", "%2F"));
        return Http.ok(Http.data(o));
    }

    /** A join request (status 0); it needs a game profile for the group's game. */
    private MockResponse join(Http.Req q) {
        JsonObject g = group(q);
        int uid = q.userId();
        if (views.gameProfileOf(uid, num(g, "game_id"), num(g, "platform_id")) == null) {
            throw Http.notFound("No query results for model [GameProfile].");
        }
        if (mateOf(num(g, "id"), uid) != null) throw Http.invalid("You have already joined or asked to join.");
        int joined = store.where(mates, m -> num(m, key) == num(g, "id") && num(m, "status") == 1).size();
        if (num(g, "max_players") > 0 && joined >= num(g, "max_players")) throw Http.invalid("There are no free places.");
        addMate(num(g, "id"), uid, 0, teams ? "player" : "Member");
        return Http.ok(Http.data(view(g)));
    }

    private JsonObject mate(Http.Req q, JsonObject g) {
        JsonObject m = store.need(mates, q.pi(2));
        if (num(m, key) != num(g, "id")) throw Http.notFound();
        return m;
    }

    /** A captain accepts a request. */
    private MockResponse approve(Http.Req q) {
        JsonObject g = group(q);
        needLeader(q, g);
        JsonObject m = mate(q, g);
        int joined = store.where(mates, x -> num(x, key) == num(g, "id") && num(x, "status") == 1).size();
        if (num(m, "status") != 1 && num(g, "max_players") > 0 && joined >= num(g, "max_players")) throw Http.invalid("There are no free places.");
        m.addProperty("status", 1);
        return Http.ok(Http.data(view(g)));
    }

    /** A member leaves, or a captain removes a member or a request. The creator can't leave. */
    private MockResponse leave(Http.Req q) {
        JsonObject g = group(q);
        JsonObject m = mate(q, g);
        boolean self = num(m, "user_id") == q.userId();
        if (!self && !leader(g, q.userId())) throw new Http.Fail(403, "This action is unauthorized.");
        if (num(m, "user_id") == num(g, "creator_id")) throw Http.invalid("The captain can't leave; delete it instead.");
        store.remove(mates, m);
        return Http.ok(Http.data(view(g)));
    }

    /** PUT /teams/{id}/team-mates/{mate}/role {"role"}: co-captain, player or substitute; only the creator. */
    private MockResponse role(Http.Req q) {
        JsonObject g = group(q);
        if (num(g, "creator_id") != q.userId()) throw new Http.Fail(403, "Only the captain can do this.");
        JsonObject m = mate(q, g);
        String role = str(q.json(), "role");
        if (role == null || !ROLES.contains(role)) throw Http.invalid("The selected role is invalid.");
        if (num(m, "user_id") == num(g, "creator_id")) throw Http.invalid("The captain's role can't change.");
        m.addProperty("role", role);
        return Http.empty();
    }

    /** APIListCrutch<UserTeam>: the user's memberships (joined, not asked), each with its team. */
    private MockResponse myTeammates(Http.Req q) {
        JsonArray a = new JsonArray();
        for (JsonObject m : store.where(mates, m -> num(m, "user_id") == q.userId() && num(m, "status") == 1)) {
            JsonObject t = store.find("teams", num(m, "team_id"));
            if (t == null) continue;
            JsonObject o = views.mate(m, num(t, "game_id"), num(t, "platform_id"));
            o.add("team", views.team(t));
            a.add(o);
        }
        return Http.ok(Http.data(a));
    }

    /** {"token", "channel", "uid"} for a voice room the user belongs to (any of the user's chat rooms). */
    private MockResponse voiceToken(Http.Req q) {
        String room = q.ps(1);
        boolean member = false;
        for (JsonObject c : common.chatsOf(q.user)) if (room.equals(str(c, "_room"))) member = true;
        if (!member) throw new Http.Fail(403, "You are not a member of this chat.");
        JsonObject o = new JsonObject();
        o.addProperty("token", AuthApi.token("voice-"));
        o.addProperty("channel", room);
        o.addProperty("uid", q.userId());
        return Http.ok(o);
    }
}
