// Stand-in for the platform's REST server: turns store records into the JSON the app's models read.
package gg.cyvavio.stubs.backend;

import static gg.cyvavio.stubs.backend.Store.arr;
import static gg.cyvavio.stubs.backend.Store.num;
import static gg.cyvavio.stubs.backend.Store.pubObj;
import static gg.cyvavio.stubs.backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wire forms, named after the app's model classes. Links between records are ids in the store
 * (user_id, team_id, ...) and are expanded here, so every answer shows the store as it is now.
 */
final class Views {
    final Store store;

    Views(Store store) {
        this.store = store;
    }

    // ---- users ----

    /** model.response.profile.User: the short form inside other records. */
    JsonObject user(int userId) {
        JsonObject u = store.find("users", userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", userId);
        o.addProperty("name", u == null ? "Deleted" : str(u, "name"));
        o.addProperty("nickname", u == null ? "deleted" : str(u, "nickname"));
        o.addProperty("avatar", u == null ? null : str(u, "avatar"));
        return o;
    }

    /** model.response.UserProfile. */
    JsonObject userProfile(JsonObject u) {
        return pubObj(u);
    }

    /** model.CurrentUserProfile: the profile plus the wallets (whose own key "_id" is sent as is). */
    JsonObject currentUser(JsonObject u) {
        JsonObject o = userProfile(u);
        o.add("wallets", arr(u, "_wallets").deepCopy());
        return o;
    }

    // ---- games and game profiles ----

    JsonObject game(int id) {
        JsonObject g = store.find("games", id);
        return g == null ? null : pubObj(g);
    }

    /** GameExtended: the game plus subscriber and tournament counts. */
    JsonObject gameExtended(JsonObject g) {
        int id = num(g, "id");
        JsonObject o = pubObj(g);
        o.addProperty("subscribers_count", store.where("users", u -> Store.hasInt(arr(u, "_favourite_games"), id)).size());
        o.addProperty("tournaments_count", store.where("tournaments", t -> num(t, "game_id") == id).size());
        return o;
    }

    /** The user's profile for the game, on the given platform if there is one there. */
    JsonObject gameProfileOf(int userId, int gameId, int platformId) {
        JsonObject p = store.first("game_profiles", x -> num(x, "user_id") == userId && num(x, "game_id") == gameId
                && num(x, "platform_id") == platformId);
        return p != null ? p : store.first("game_profiles", x -> num(x, "user_id") == userId && num(x, "game_id") == gameId);
    }

    /** model.response.matches.Profile: a user's game profile with the user inside. */
    JsonObject profile(int userId, int gameId, int platformId) {
        JsonObject p = gameProfileOf(userId, gameId, platformId);
        JsonObject o = new JsonObject();
        o.addProperty("id", p == null ? 0 : num(p, "id"));
        o.addProperty("game_id", gameId);
        o.addProperty("platform_id", p == null ? platformId : num(p, "platform_id"));
        JsonObject user = user(userId);
        // The platform gives every player a default avatar; the match page reads it unguarded.
        if (user.get("avatar").isJsonNull()) user.addProperty("avatar", store.baseUrl + "/files/default-avatar.png");
        o.add("user", user);
        o.add("info", p == null ? info(null, null) : p.get("info").deepCopy());
        return o;
    }

    static JsonObject info(String id, String nickname) {
        JsonObject i = new JsonObject();
        i.addProperty("id", id);
        i.addProperty("nickname", nickname);
        i.add("meta", new JsonArray());
        return i;
    }

    /** model.response.profile.GameProfile (the list under /users/{id}/profiles). */
    JsonObject gameProfile(JsonObject p) {
        JsonObject o = pubObj(p);
        o.add("game", game(num(p, "game_id")));
        return o;
    }

    // ---- teams and clans ----

    /** Mate: membership row with the member's game profile for the team's game. */
    JsonObject mate(JsonObject m, int gameId, int platformId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(m, "id"));
        o.addProperty("user_id", num(m, "user_id"));
        o.addProperty("status", num(m, "status"));
        o.addProperty("role", str(m, "role"));
        o.add("profile", profile(num(m, "user_id"), gameId, platformId));
        return o;
    }

    List<JsonObject> mates(String kind, String key, int ownerId) {
        return store.where(kind, m -> num(m, key) == ownerId);
    }

    /** model.response.teams.Team with its mates. */
    JsonObject team(JsonObject t) {
        JsonObject o = pubObj(t);
        int id = num(t, "id");
        JsonArray mates = new JsonArray();
        int joined = 0;
        int substitutes = 0;
        for (JsonObject m : mates("team_mates", "team_id", id)) {
            mates.add(mate(m, num(t, "game_id"), num(t, "platform_id")));
            if (num(m, "status") == 1) joined++;
            if (num(m, "status") == 1 && "substitute".equals(str(m, "role"))) substitutes++;
        }
        o.add("team_mates", mates);
        o.addProperty("team_mates_count", joined);
        o.addProperty("substitute_count", substitutes);
        return o;
    }

    /** model.response.clan.Clan with its mates. */
    JsonObject clan(JsonObject c) {
        JsonObject o = pubObj(c);
        int id = num(c, "id");
        JsonArray mates = new JsonArray();
        int joined = 0;
        for (JsonObject m : mates("clan_mates", "clan_id", id)) {
            mates.add(mate(m, num(c, "game_id"), num(c, "platform_id")));
            if (num(m, "status") == 1) joined++;
        }
        o.add("clan_mates", mates);
        o.addProperty("clan_mates_count", joined);
        return o;
    }

    // ---- tournaments ----

    /** The participant row of this user in the tournament (solo: own row; team: any joined team). */
    JsonObject participantOf(JsonObject t, int userId) {
        int tid = num(t, "id");
        for (JsonObject p : store.where("participants", p -> num(p, "tournament_id") == tid)) {
            if (p.has("user_id") && num(p, "user_id") == userId) return p;
            if (p.has("team_id") && store.first("team_mates", m -> num(m, "team_id") == num(p, "team_id")
                    && num(m, "user_id") == userId && num(m, "status") == 1) != null) return p;
        }
        return null;
    }

    /** CompatUndefinedParticipant / UserParticipant / TeamParticipant: profile or team inside. */
    JsonObject participant(JsonObject p) {
        if (p == null) return null;
        JsonObject t = store.find("tournaments", num(p, "tournament_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", num(p, "id"));
        o.addProperty("status", str(p, "status"));
        o.addProperty("tournament_id", num(p, "tournament_id"));
        o.addProperty("tournament_position", num(p, "tournament_position"));
        o.addProperty("earned_points", p.has("earned_points") ? p.get("earned_points").getAsFloat() : 0f);
        if (p.has("team_id")) {
            o.addProperty("type", 2);
            JsonObject team = store.find("teams", num(p, "team_id"));
            o.add("team", team == null ? JsonNull.INSTANCE : team(team));
        } else {
            o.addProperty("type", 1);
            o.add("profile", profile(num(p, "user_id"), num(t, "game_id"), num(t, "platform_id")));
        }
        return o;
    }

    JsonElement participant(int participantId) {
        JsonObject p = store.find("participants", participantId);
        return p == null ? JsonNull.INSTANCE : participant(p);
    }

    List<JsonObject> participants(int tournamentId) {
        return store.where("participants", p -> num(p, "tournament_id") == tournamentId);
    }

    /** BaseTournamentResponse (list items, Datum): the record plus counts and the joined flag. */
    JsonObject tournament(JsonObject t, Integer userId) {
        JsonObject o = pubObj(t);
        int id = num(t, "id");
        o.addProperty("participant_count", participants(id).size());
        o.addProperty("is_joined", userId != null && participantOf(t, userId) != null);
        return o;
    }

    /** TournamentDetailsResponse: also the creator, the caller's participant row and the round-robin state. */
    JsonObject tournamentDetails(JsonObject t, int userId) {
        JsonObject o = tournament(t, userId);
        o.add("creator", t.has("_creator_id") ? user(num(t, "_creator_id")) : JsonNull.INSTANCE);
        JsonObject mine = participantOf(t, userId);
        o.add("participant", mine == null ? JsonNull.INSTANCE : participant(mine));
        return o;
    }

    // ---- matches ----

    /** Match / MatchClassic: the two participants expanded. */
    JsonObject match(JsonObject m) {
        JsonObject o = pubObj(m);
        o.add("first_participant", m.has("first_participant_id") && !m.get("first_participant_id").isJsonNull()
                ? participant(num(m, "first_participant_id")) : JsonNull.INSTANCE);
        o.add("second_participant", m.has("second_participant_id") && !m.get("second_participant_id").isJsonNull()
                ? participant(num(m, "second_participant_id")) : JsonNull.INSTANCE);
        o.add("status", m.get("match_status"));
        return o;
    }

    /** RobinMatch: participants wrapped as round-robin entries ({id, room_id, participant}). */
    JsonObject robinMatch(JsonObject m) {
        JsonObject o = match(m);
        for (String side : new String[]{"first_participant", "second_participant"}) {
            JsonElement p = o.get(side);
            if (p.isJsonNull()) continue;
            JsonObject w = p.getAsJsonObject().deepCopy();
            w.addProperty("room_id", num(m, "room_id"));
            w.add("participant", p);
            o.add(side, w);
        }
        return o;
    }

    // ---- chats ----

    /** ChatMessageBase (rooms, publications) from a stored message. */
    JsonObject message(JsonObject msg) {
        JsonObject o = pubObj(msg);
        JsonObject u = user(num(msg, "user_id"));
        if (!o.has("avatar")) o.add("avatar", u.get("avatar"));
        if (!o.has("name")) o.add("name", u.get("nickname"));
        if (!o.has("updated_at")) o.add("updated_at", msg.get("created_at"));
        return o;
    }

    /** chat.Datum: the match chat form (image / nickname instead of avatar / name). */
    JsonObject matchMessage(JsonObject msg) {
        JsonObject o = message(msg);
        o.add("image", o.get("avatar"));
        o.add("nickname", o.get("name"));
        return o;
    }

    List<JsonObject> messages(String room) {
        List<JsonObject> l = store.where("messages", m -> room.equals(str(m, "room")));
        l.sort(Comparator.comparing((JsonObject m) -> str(m, "created_at")).thenComparing(m -> num(m, "seq")));
        return l;
    }

    // ---- leaderboards ----

    /**
     * Rows of the "leaderboard" list for one kind of entity (user_id, team_id or clan_id), summed
     * per entity, sorted by points and numbered from 1.
     */
    List<JsonObject> ranking(String key, Integer gameId, Integer platformId, Integer seasonId, Integer countryId) {
        boolean seasonKnown = seasonId != null && store.find("seasons", seasonId) != null;
        Map<String, JsonObject> sums = new LinkedHashMap<>();
        for (JsonObject r : store.where("leaderboard", r -> r.has(key))) {
            if (gameId != null && gameId != 0 && num(r, "game_id") != gameId) continue;
            if (platformId != null && platformId != 0 && num(r, "platform_id") != platformId) continue;
            if (seasonKnown && num(r, "season_id") != seasonId) continue;
            if (countryId != null && countryId != 0 && key.equals("user_id")) {
                JsonObject u = store.find("users", num(r, key));
                if (u == null || num(u, "country_id") != countryId) continue;
            }
            String k = num(r, key) + "/" + num(r, "game_id") + "/" + num(r, "platform_id");
            JsonObject s = sums.computeIfAbsent(k, x -> {
                JsonObject n = new JsonObject();
                n.addProperty(key, num(r, key));
                n.addProperty("game_id", num(r, "game_id"));
                n.addProperty("platform_id", num(r, "platform_id"));
                n.addProperty("points", 0);
                return n;
            });
            s.addProperty("points", num(s, "points") + num(r, "points"));
        }
        List<JsonObject> out = new ArrayList<>(sums.values());
        out.sort(Comparator.comparingInt((JsonObject s) -> -num(s, "points")));
        for (int i = 0; i < out.size(); i++) out.get(i).addProperty("position", i + 1);
        return out;
    }

    /** LeaderboardUserItem / LeaderboardTeamItem / LeaderboardClanItem (clans also under "team"). */
    JsonObject leaderboardItem(JsonObject row) {
        JsonObject o = new JsonObject();
        o.addProperty("points", num(row, "points"));
        o.addProperty("position", num(row, "position"));
        o.addProperty("game_id", num(row, "game_id"));
        o.addProperty("platform_id", num(row, "platform_id"));
        if (row.has("user_id")) o.add("user", user(num(row, "user_id")));
        if (row.has("team_id")) {
            JsonObject t = store.find("teams", num(row, "team_id"));
            o.add("team", t == null ? JsonNull.INSTANCE : team(t));
        }
        if (row.has("clan_id")) {
            JsonObject c = store.find("clans", num(row, "clan_id"));
            o.add("team", c == null ? JsonNull.INSTANCE : clan(c));
        }
        return o;
    }

    // ---- pages ----

    /** PaginationPage / TeamsResponse / TournamentListResponse: {data, meta{current_page, last_page, total}}. */
    static JsonObject page(List<JsonObject> all, int page, int limit) {
        if (limit <= 0) limit = 15;
        if (page <= 0) page = 1;
        int last = Math.max(1, (all.size() + limit - 1) / limit);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) data.add(all.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("last_page", last);
        meta.addProperty("total", all.size());
        JsonObject o = Http.data(data);
        o.add("meta", meta);
        return o;
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }
}
