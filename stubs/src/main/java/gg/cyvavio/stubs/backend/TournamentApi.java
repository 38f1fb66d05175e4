// Stand-in for the platform's server: tournaments, participants, matches and results (domain/api/Tournament.kt).
package gg.cyvavio.stubs.backend;

import static gg.cyvavio.stubs.backend.Store.arr;
import static gg.cyvavio.stubs.backend.Store.num;
import static gg.cyvavio.stubs.backend.Store.pubObj;
import static gg.cyvavio.stubs.backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Tournament "type" is TournamentType's number (1 bracket, 2 arena, 3 double elimination, 4 round
 * robin, 5 multi lobby, 6 TFT, 7 Swiss, 8 challenge); "match_type" is 1 solo or 2 team.
 * Participant status: registered (joined), active (checked in / playing), winner, defeated.
 * Two-sided matches ("matches") serve bracket, double elimination, round robin, Swiss and
 * challenge; TFT rounds are "tft_matches", arena / multi-lobby rounds "arena_matches".
 */
final class TournamentApi {
    private static final List<String> OPEN = Arrays.asList("OPENED", "REGISTRATION_OPENED", "CHECKIN");
    private static final List<String> OVER = Arrays.asList("FINISHED", "CLOSED");

    private final Store store;
    private final Views views;
    private final Hub hub;
    private final CommonApi common;

    TournamentApi(Store store, Views views, Hub hub, CommonApi common) {
        this.store = store;
        this.views = views;
        this.hub = hub;
        this.common = common;
    }

    void register(Http.Router r) {
        r.add("GET", "/my-tournaments", this::mine);
        r.add("GET", "/tournaments", this::list);
        r.add("GET", "/tournaments/(\\d+)", q -> Http.ok(views.tournamentDetails(tournament(q), q.userId())));
        r.add("GET", "/tournaments/(\\d+)/participants", this::participants);
        r.add("POST", "/tournaments/(\\d+)/participants", this::join);
        r.add("PUT", "/tournaments/(\\d+)/participants", this::checkIn);
        r.add("GET", "/tournaments/(\\d+)/participants/(\\d+)", this::participant);
        r.add("DELETE", "/tournaments/(\\d+)/participants/(\\d+)", this::leave);
        r.add("GET", "/tournaments/(\\d+)/matches", this::matches);
        r.add("GET", "/tournaments/(\\d+)/matches/(\\d+)", q -> Http.ok(views.match(createGameMatch(match(q)))));
        r.add("GET", "/tournaments/(\\d+)/matches/(\\d+)/result", q -> results(match(q)));
        r.add("POST", "/tournaments/(\\d+)/matches/(\\d+)/result", q -> report(q, match(q)));
        r.add("GET", "/tournaments/(\\d+)/matches/(\\d+)/messages", this::messages);
        r.add("POST", "/tournaments/(\\d+)/matches/(\\d+)/messages", this::sendMessage);
        r.add("GET", "/tournaments/round-robin/(\\d+)/current-match", this::currentRobinMatch);
        r.add("GET", "/tournaments/round-robin/(\\d+)/matches/(\\d+)/result", q -> results(match(q)));
        r.add("POST", "/tournaments/round-robin/(\\d+)/matches/(\\d+)/result", q -> report(q, match(q)));
        r.add("GET", "/tournaments/(\\d+)/tft/matches", this::tftMatches);
        r.add("GET", "/tournaments/(\\d+)/tft/matches/(\\d+)", q -> Http.ok(tft(tftMatch(q))));
        r.add("POST", "/tournaments/(\\d+)/tft/matches/(\\d+)/result", this::tftResult);
        r.add("GET", "/tournaments/(\\d+)/arena", this::arena);
        r.add("POST", "/tournaments/(\\d+)/arena/(\\d+)", this::arenaResult);
        r.add("GET", "/tournaments/(\\d+)/arena/(\\d+)/results", this::arenaResults);
    }

    private JsonObject tournament(Http.Req q) {
        return store.need("tournaments", q.pi(1));
    }

    private static boolean team(JsonObject t) {
        return num(t, "match_type") == 2;
    }

    private static String status(JsonObject t) {
        return str(t, "status");
    }

    // ---- lists ----

    private List<JsonObject> sorted(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject t) -> String.valueOf(str(t, "started_at"))));
        return l;
    }

    /** my-tournaments?limit&type: upcoming = not finished yet, past = finished, else all. */
    private MockResponse mine(Http.Req q) {
        String type = q.q("type");
        int uid = q.userId();
        int limit = q.qi("limit", 100);
        JsonArray a = new JsonArray();
        for (JsonObject t : sorted(store.where("tournaments", t -> views.participantOf(t, uid) != null))) {
            boolean over = OVER.contains(status(t));
            if ("upcoming".equals(type) && over || "past".equals(type) && !over) continue;
            if (a.size() < limit) a.add(views.tournament(t, uid));
        }
        return Http.ok(Http.data(a));
    }

    /** tournaments?games=1,2&platforms=3&match_type=1&page&limit: TournamentListResponse. */
    private MockResponse list(Http.Req q) {
        List<Integer> games = q.qints("games");
        List<Integer> platforms = q.qints("platforms");
        int matchType = q.qi("match_type", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : sorted(store.where("tournaments", t -> (games.isEmpty() || games.contains(num(t, "game_id")))
                && (platforms.isEmpty() || platforms.contains(num(t, "platform_id")))
                && (matchType == 0 || num(t, "match_type") == matchType)))) {
            l.add(views.tournament(t, q.userId()));
        }
        return Http.ok(Views.page(l, q.qi("page", 1), q.qi("limit", 25)));
    }

    // ---- participants ----

    private MockResponse participants(Http.Req q) {
        JsonObject t = tournament(q);
        List<JsonObject> l = views.participants(num(t, "id"));
        l.sort(Comparator.comparingInt((JsonObject p) -> num(p, "tournament_position") == 0 ? Integer.MAX_VALUE : num(p, "tournament_position"))
                .thenComparingInt(p -> num(p, "id")));
        JsonArray a = new JsonArray();
        for (JsonObject p : l) a.add(views.participant(p));
        return Http.ok(Http.data(a));
    }

    private MockResponse participant(Http.Req q) {
        JsonObject t = tournament(q);
        JsonObject p = store.need("participants", q.pi(2));
        if (num(p, "tournament_id") != num(t, "id")) throw Http.notFound();
        return Http.ok(Http.data(views.participant(p)));
    }

    private boolean captain(int teamId, int userId) {
        JsonObject m = store.first("team_mates", x -> num(x, "team_id") == teamId && num(x, "user_id") == userId && num(x, "status") == 1);
        return m != null && ("captain".equals(str(m, "role")) || "co-captain".equals(str(m, "role")));
    }

    /** POST participants [?team_id] [{"secret_code"}]: registers the user, or the user's team. */
    private MockResponse join(Http.Req q) {
        JsonObject t = tournament(q);
        int tid = num(t, "id");
        int uid = q.userId();
        if (!OPEN.contains(status(t))) throw Http.invalid("Registration for this tournament is closed.");
        if (Store.bool(t, "is_private")) {
            String code = q.hasBody() ? str(q.json(), "secret_code") : null;
            if (code == null || !code.equals(str(t, "_secret_code"))) throw Http.invalid("The password is incorrect.");
        }
        if (num(t, "max_member") > 0 && views.participants(tid).size() >= num(t, "max_member")) throw Http.invalid("The tournament is full.");
        if (views.participantOf(t, uid) != null) throw Http.invalid("You are already registered for this tournament.");
        JsonObject p = new JsonObject();
        p.addProperty("tournament_id", tid);
        if (team(t)) {
            if (q.q("team_id") == null) throw Http.invalid("The team id field is required.");
            JsonObject tm = store.need("teams", q.qi("team_id", 0));
            int teamId = num(tm, "id");
            if (num(tm, "game_id") != num(t, "game_id") || num(tm, "platform_id") != num(t, "platform_id")) {
                throw Http.invalid("The team plays another game or platform.");
            }
            if (!captain(teamId, uid)) throw new Http.Fail(403, "Only the team captain can register the team.");
            if (store.first("participants", x -> num(x, "tournament_id") == tid && num(x, "team_id") == teamId) != null) {
                throw Http.invalid("The team is already registered for this tournament.");
            }
            int joined = store.where("team_mates", m -> num(m, "team_id") == teamId && num(m, "status") == 1).size();
            if (t.has("team_mates") && joined < num(t, "team_mates")) {
                throw Http.invalid("The team needs at least " + num(t, "team_mates") + " players.");
            }
            p.addProperty("team_id", teamId);
        } else {
            if (views.gameProfileOf(uid, num(t, "game_id"), num(t, "platform_id")) == null) {
                throw Http.notFound("No query results for model [GameProfile].");
            }
            p.addProperty("user_id", uid);
        }
        p.addProperty("status", "registered");
        p.addProperty("tournament_position", 0);
        p.addProperty("earned_points", 0);
        store.add("participants", p);
        publishTournament(t);
        return Http.empty();
    }

    /** PUT participants: check-in while the tournament is in CHECKIN (a challenge: while registration is open). */
    private MockResponse checkIn(Http.Req q) {
        JsonObject t = tournament(q);
        JsonObject p = views.participantOf(t, q.userId());
        if (p == null) throw Http.notFound("You are not registered for this tournament.");
        boolean open = "CHECKIN".equals(status(t)) || num(t, "type") == 8 && OPEN.contains(status(t));
        if (!open) throw Http.invalid("Check-in is not open.");
        if (p.has("team_id") && !captain(num(p, "team_id"), q.userId())) throw new Http.Fail(403, "Only the team captain can check in.");
        p.addProperty("status", "active");
        if (num(t, "type") == 8 && store.first("matches", m -> num(m, "first_participant_id") == num(p, "id")) == null) {
            // A challenge is played alone: checking in opens the participant's own match.
            JsonObject m = new JsonObject();
            m.addProperty("tournament_id", num(t, "id"));
            m.addProperty("round", 1);
            m.addProperty("first_participant_id", num(p, "id"));
            m.add("second_participant_id", null);
            m.addProperty("winner_id", 0);
            m.addProperty("match_status", "STARTED");
            m.addProperty("next_match_id", 0);
            m.addProperty("is_looser_match", 0);
            m.addProperty("duration", num(t, "_match_duration"));
            m.addProperty("games_count", 1);
            m.addProperty("started_at", Store.now());
            store.add("matches", m);
        }
        publishTournament(t);
        return Http.empty();
    }

    /** DELETE participants/{userId}: the user (solo) or the team whose creator is userId leaves. */
    private MockResponse leave(Http.Req q) {
        JsonObject t = tournament(q);
        int tid = num(t, "id");
        int userId = q.pi(2);
        JsonObject p = team(t)
                ? store.first("participants", x -> {
                    if (num(x, "tournament_id") != tid || !x.has("team_id")) return false;
                    JsonObject tm = store.find("teams", num(x, "team_id"));
                    return tm != null && num(tm, "creator_id") == userId;
                })
                : store.first("participants", x -> num(x, "tournament_id") == tid && x.has("user_id") && num(x, "user_id") == userId);
        if (p == null) throw Http.notFound();
        boolean allowed = p.has("user_id") ? userId == q.userId() : captain(num(p, "team_id"), q.userId());
        if (!allowed) throw new Http.Fail(403, "This action is unauthorized.");
        if (!OPEN.contains(status(t))) throw Http.invalid("You can't leave a tournament that has started.");
        store.remove("participants", p);
        publishTournament(t);
        return Http.empty();
    }

    // ---- two-sided matches ----

    private JsonObject match(Http.Req q) {
        JsonObject t = tournament(q);
        JsonObject m = store.need("matches", q.pi(2));
        if (num(m, "tournament_id") != num(t, "id")) throw Http.notFound();
        return m;
    }

    private static boolean in(JsonObject m, int participantId) {
        return num(m, "first_participant_id") == participantId || num(m, "second_participant_id") == participantId;
    }

    /** /tournaments/{id}/matches[?participant=]: {data: [Match]}. */
    private MockResponse matches(Http.Req q) {
        JsonObject t = tournament(q);
        int tid = num(t, "id");
        int participant = q.qi("participant", 0);
        List<JsonObject> l = store.where("matches", m -> num(m, "tournament_id") == tid && (participant == 0 || in(m, participant)));
        l.sort(Comparator.comparingInt((JsonObject m) -> num(m, "round")).thenComparingInt(m -> num(m, "id")));
        JsonArray a = new JsonArray();
        for (JsonObject m : l) a.add(views.match(createGameMatch(m)));
        return Http.ok(Http.data(a));
    }

    /**
     * An auto-handled match (played inside the game) that has started without its game's match is
     * answered as it is, being created; a moment later the game's match "_game_match" is ready
     * (game_finished pending) and published on the match's channel, to which the app has subscribed by then.
     */
    private JsonObject createGameMatch(JsonObject m) {
        if (!Store.bool(m, "is_autohandled") || !"STARTED".equals(str(m, "match_status")) || str(m, "game_match") != null
                || str(m, "_game_match") == null) return m;
        Thread later = new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (store) {
                if (str(m, "game_match") != null) return;
                m.addProperty("game_match", str(m, "_game_match"));
                m.addProperty("game_finished", "pending");
                publishMatch(store.find("tournaments", num(m, "tournament_id")), m);
            }
        });
        later.setDaemon(true);
        later.start();
        return m;
    }

    /** The user's round-robin / Swiss match: the first one not finished yet, else the last one. */
    private MockResponse currentRobinMatch(Http.Req q) {
        JsonObject t = tournament(q);
        JsonObject p = views.participantOf(t, q.userId());
        if (p == null) throw Http.notFound();
        List<JsonObject> l = store.where("matches", m -> num(m, "tournament_id") == num(t, "id") && in(m, num(p, "id")));
        if (l.isEmpty()) throw Http.notFound();
        l.sort(Comparator.comparingInt((JsonObject m) -> num(m, "round")).thenComparingInt(m -> num(m, "id")));
        JsonObject current = l.get(l.size() - 1);
        for (JsonObject m : l) {
            if (!"FINISHED".equals(str(m, "match_status"))) {
                current = m;
                break;
            }
        }
        return Http.ok(Http.data(views.robinMatch(current)));
    }

    /**
     * Reports on a match: {data: [{type, reporter_id, value, participant_id, status}]}, read as
     * submitted images and scores (type INT = score "first:second", IMAGE = proof URL) and as ready
     * marks (type READY).
     */
    private MockResponse results(JsonObject m) {
        JsonArray a = new JsonArray();
        for (JsonObject r : store.where("match_results", r -> num(r, "match_id") == num(m, "id"))) a.add(pubObj(r));
        return Http.ok(Http.data(a));
    }

    /** The reporting user's side of the match, or 403. */
    private JsonObject side(Http.Req q, JsonObject t, JsonObject m) {
        JsonObject p = views.participantOf(t, q.userId());
        if (p == null || !in(m, num(p, "id"))) throw new Http.Fail(403, "You are not a participant of this match.");
        return p;
    }

    private void addResult(JsonObject m, JsonObject p, int userId, String type, String value) {
        if (!type.equals("IMAGE")) {
            store.removeWhere("match_results", r -> num(r, "match_id") == num(m, "id") && num(r, "participant_id") == num(p, "id")
                    && type.equals(str(r, "type")));
        }
        JsonObject r = new JsonObject();
        r.addProperty("match_id", num(m, "id"));
        r.addProperty("participant_id", num(p, "id"));
        r.addProperty("reporter_id", userId);
        r.addProperty("type", type);
        r.addProperty("value", value);
        r.addProperty("status", true);
        r.addProperty("created_at", Store.now());
        store.add("match_results", r);
    }

    /**
     * POST .../result: no body = ready (both ready starts the match), multipart = proof image,
     * {"state": "a:b"} = score. Equal scores from both sides finish the match, different ones make
     * it a CONFLICT; a challenge (one side) finishes on its own score.
     */
    private MockResponse report(Http.Req q, JsonObject m) {
        JsonObject t = tournament(q);
        JsonObject p = side(q, t, m);
        if ("FINISHED".equals(str(m, "match_status"))) throw Http.invalid("The match is already finished.");
        Http.Part image = q.file();
        if (image != null) {
            addResult(m, p, q.userId(), "IMAGE", store.saveFile(image));
            return Http.empty();
        }
        if (!q.hasBody()) {
            addResult(m, p, q.userId(), "READY", "1");
            int ready = store.where("match_results", r -> num(r, "match_id") == num(m, "id") && "READY".equals(str(r, "type"))).size();
            int sides = empty(m, "second_participant_id") ? 1 : 2;
            if (ready >= sides && Arrays.asList("OPENED", "WAITING").contains(str(m, "match_status"))) {
                m.addProperty("match_status", "STARTED");
                m.addProperty("started_at", Store.now());
            } else if ("OPENED".equals(str(m, "match_status"))) {
                m.addProperty("match_status", "WAITING");
            }
            publishMatch(t, m);
            return Http.empty();
        }
        String state = str(q.json(), "state");
        if (state == null || !state.matches("\\d+:\\d+")) throw Http.invalid("The state must look like 2:1.");
        addResult(m, p, q.userId(), "INT", state);
        if (empty(m, "second_participant_id")) {
            finish(t, m, state);
        } else {
            List<JsonObject> scores = store.where("match_results", r -> num(r, "match_id") == num(m, "id") && "INT".equals(str(r, "type")));
            if (scores.size() < 2) {
                m.addProperty("match_status", "PENDING");
            } else if (str(scores.get(0), "value").equals(str(scores.get(1), "value"))) {
                finish(t, m, state);
            } else {
                m.addProperty("match_status", "CONFLICT");
            }
        }
        publishMatch(t, m);
        return Http.empty();
    }

    /** Settles a match from its agreed score: winner, advancing, points, and the tournament's end. */
    private void finish(JsonObject t, JsonObject m, String state) {
        int a = Integer.parseInt(state.split(":")[0]);
        int b = Integer.parseInt(state.split(":")[1]);
        JsonObject first = store.find("participants", num(m, "first_participant_id"));
        JsonObject second = empty(m, "second_participant_id") ? null : store.find("participants", num(m, "second_participant_id"));
        m.addProperty("match_status", "FINISHED");
        int type = num(t, "type");
        if (second == null) { // challenge: the score is the points, and the standings follow them
            first.addProperty("earned_points", first.get("earned_points").getAsFloat() + a);
            m.addProperty("winner_id", num(first, "id"));
            List<JsonObject> ps = views.participants(num(t, "id"));
            ps.sort(Comparator.comparingDouble(p -> -p.get("earned_points").getAsDouble()));
            for (int i = 0; i < ps.size(); i++) ps.get(i).addProperty("tournament_position", i + 1);
        } else if (type == 4 || type == 7) { // round robin, Swiss: 3 for a win, 1 each for a draw
            JsonObject winner = a > b ? first : b > a ? second : null;
            m.addProperty("winner_id", winner == null ? 0 : num(winner, "id"));
            for (JsonObject x : new JsonObject[]{first, second}) {
                float pts = winner == null ? 1 : winner == x ? 3 : 0;
                x.addProperty("earned_points", x.get("earned_points").getAsFloat() + pts);
            }
        } else { // bracket, double elimination
            JsonObject winner = a >= b ? first : second;
            JsonObject loser = winner == first ? second : first;
            m.addProperty("winner_id", num(winner, "id"));
            winner.addProperty("earned_points", winner.get("earned_points").getAsFloat() + 1);
            int loserNext = num(m, "loser_next_match_id");
            if (type == 3 && loserNext != 0 && num(m, "is_looser_match") == 0) {
                seat(store.find("matches", loserNext), loser);
            } else {
                loser.addProperty("status", "defeated");
            }
            if (num(m, "next_match_id") != 0) {
                seat(store.find("matches", num(m, "next_match_id")), winner);
            } else {
                winner.addProperty("status", "winner");
            }
        }
        int tid = num(t, "id");
        boolean allDone = store.first("matches", x -> num(x, "tournament_id") == tid && !"FINISHED".equals(str(x, "match_status"))) == null;
        // A challenge stays open for new players; the others end with their last match.
        if (allDone && type != 8) finishTournament(t);
    }

    /** Puts a participant into the next match's free slot; a full match starts. */
    private void seat(JsonObject next, JsonObject p) {
        if (next == null) return;
        if (empty(next, "first_participant_id")) next.addProperty("first_participant_id", num(p, "id"));
        else next.addProperty("second_participant_id", num(p, "id"));
        if (!empty(next, "first_participant_id") && !empty(next, "second_participant_id")) {
            next.addProperty("match_status", "STARTED");
            next.addProperty("started_at", Store.now());
        }
    }

    /**
     * Ends the tournament: positions by status and points, the leaderboard rows for the game's
     * active season, and the prize pool paid into the TURQ wallets.
     */
    private void finishTournament(JsonObject t) {
        List<JsonObject> ps = views.participants(num(t, "id"));
        ps.sort(Comparator.comparingInt((JsonObject p) -> "winner".equals(str(p, "status")) ? 0 : 1)
                .thenComparingDouble(p -> -p.get("earned_points").getAsDouble()));
        String now = Store.now();
        JsonObject season = store.first("seasons", s -> num(s, "game_id") == num(t, "game_id") && str(s, "finished_at").compareTo(now) > 0);
        for (int i = 0; i < ps.size(); i++) {
            JsonObject p = ps.get(i);
            p.addProperty("tournament_position", i + 1);
            if (!"winner".equals(str(p, "status"))) p.addProperty("status", i == 0 ? "winner" : "defeated");
            JsonObject row = new JsonObject();
            if (p.has("team_id")) row.addProperty("team_id", num(p, "team_id"));
            else row.addProperty("user_id", num(p, "user_id"));
            row.addProperty("game_id", num(t, "game_id"));
            row.addProperty("platform_id", num(t, "platform_id"));
            row.addProperty("season_id", season == null ? 0 : num(season, "id"));
            row.addProperty("points", Math.round(p.get("earned_points").getAsFloat()) + Math.max(0, ps.size() - i));
            store.add("leaderboard", row);
            JsonObject prize = null;
            for (JsonElement e : arr(t, "prize_pool")) if (num(e.getAsJsonObject(), "place") == i + 1) prize = e.getAsJsonObject();
            if (prize != null) pay(t, p, i + 1, num(prize, "amount"));
        }
        t.addProperty("status", "FINISHED");
    }

    private void pay(JsonObject t, JsonObject p, int place, int amount) {
        int userId = p.has("user_id") ? num(p, "user_id") : num(store.find("teams", num(p, "team_id")), "creator_id");
        JsonObject u = store.find("users", userId);
        if (u == null || amount <= 0) return;
        for (JsonElement e : arr(u, "_wallets")) {
            JsonObject w = e.getAsJsonObject();
            if (!"TURQ".equals(str(w, "currency"))) continue;
            w.addProperty("value", w.get("value").getAsFloat() + amount);
            w.addProperty("updated_at", Store.now());
        }
        JsonObject tx = new JsonObject();
        tx.addProperty("id", store.nextId("transactions"));
        tx.addProperty("user_id", userId);
        tx.addProperty("amount", amount);
        tx.addProperty("currency", "TURQ");
        tx.addProperty("payment_system", "internal");
        tx.addProperty("status", "completed");
        tx.addProperty("type", "prize");
        tx.addProperty("created_at", Store.now());
        JsonObject d = new JsonObject();
        d.addProperty("participant_place", String.valueOf(place));
        d.addProperty("tournament_id", num(t, "id"));
        d.addProperty("tournament_image", str(t, "image"));
        d.addProperty("tournament_title", str(t, "title"));
        tx.add("additionalDetails", d);
        store.add("transactions", tx);
    }

    // ---- match chat ----

    private void needMatchMember(Http.Req q, JsonObject t, int matchId) {
        JsonObject p = views.participantOf(t, q.userId());
        JsonObject m = store.find("matches", matchId);
        JsonObject tft = store.find("tft_matches", matchId);
        boolean ok = p != null && (m != null && num(m, "tournament_id") == num(t, "id") && in(m, num(p, "id"))
                || tft != null && num(tft, "tournament_id") == num(t, "id") && Store.hasInt(arr(tft, "_participant_ids"), num(p, "id")));
        if (m == null && tft == null) throw Http.notFound();
        if (!ok) throw new Http.Fail(403, "You are not a participant of this match.");
    }

    /** ChatResponse {data: [chat.Datum]}: the newest `limit` messages, oldest first. */
    private MockResponse messages(Http.Req q) {
        JsonObject t = tournament(q);
        needMatchMember(q, t, q.pi(2));
        List<JsonObject> msgs = views.messages(CommonApi.matchRoom(num(t, "id"), q.pi(2)));
        int limit = q.qi("limit", 1000);
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, msgs.size() - limit); i < msgs.size(); i++) a.add(views.matchMessage(msgs.get(i)));
        return Http.ok(Http.data(a));
    }

    /** ChatMessage {message} into the match room: answers ChatSentResponse. */
    private MockResponse sendMessage(Http.Req q) {
        JsonObject t = tournament(q);
        needMatchMember(q, t, q.pi(2));
        String text = str(q.json(), "message");
        if (text == null || text.trim().isEmpty()) throw Http.invalid("The message field is required.");
        JsonObject msg = common.addMessage(CommonApi.matchRoom(num(t, "id"), q.pi(2)), q.userId(), text, 0, null);
        return Http.ok(CommonApi.sent(msg));
    }

    // ---- TFT ----

    private JsonObject tftMatch(Http.Req q) {
        JsonObject t = tournament(q);
        JsonObject m = store.need("tft_matches", q.pi(2));
        if (num(m, "tournament_id") != num(t, "id")) throw Http.notFound();
        return m;
    }

    /** TftMatch: participants as {place, status, participant} and the proofs as {image, match_id, reporter_id, user}. */
    private JsonObject tft(JsonObject m) {
        JsonObject o = pubObj(m);
        JsonArray ps = new JsonArray();
        JsonObject places = m.has("_places") ? m.getAsJsonObject("_places") : new JsonObject();
        JsonObject statuses = m.has("_round_status") ? m.getAsJsonObject("_round_status") : new JsonObject();
        for (JsonElement id : arr(m, "_participant_ids")) {
            JsonObject w = new JsonObject();
            w.addProperty("place", places.has(id.getAsString()) ? places.get(id.getAsString()).getAsInt() : 0);
            w.addProperty("status", statuses.has(id.getAsString()) ? statuses.get(id.getAsString()).getAsString() : "");
            w.add("participant", views.participant(id.getAsInt()));
            ps.add(w);
        }
        o.add("participants", ps);
        JsonArray rs = new JsonArray();
        for (JsonObject r : store.where("tft_results", r -> num(r, "match_id") == num(m, "id"))) {
            JsonObject x = pubObj(r);
            x.add("user", views.user(num(r, "reporter_id")));
            rs.add(x);
        }
        o.add("results", rs);
        return o;
    }

    private MockResponse tftMatches(Http.Req q) {
        JsonObject t = tournament(q);
        List<JsonObject> l = store.where("tft_matches", m -> num(m, "tournament_id") == num(t, "id"));
        l.sort(Comparator.comparingInt((JsonObject m) -> num(m, "round")).thenComparingInt(m -> num(m, "id")));
        JsonArray a = new JsonArray();
        for (JsonObject m : l) a.add(tft(m));
        return Http.ok(Http.data(a));
    }

    /**
     * A proof image for a TFT round. When every player of the round has sent one, the round
     * finishes: places follow the order of the proofs, the first half are winners and go on to the
     * next round; after the final the tournament ends.
     */
    private MockResponse tftResult(Http.Req q) {
        JsonObject t = tournament(q);
        JsonObject m = tftMatch(q);
        JsonObject p = views.participantOf(t, q.userId());
        if (p == null || !Store.hasInt(arr(m, "_participant_ids"), num(p, "id"))) throw new Http.Fail(403, "You are not a participant of this match.");
        if ("FINISHED".equals(str(m, "status"))) throw Http.invalid("The match is already finished.");
        Http.Part image = q.file();
        if (image == null) throw Http.invalid("The image field is required.");
        store.removeWhere("tft_results", r -> num(r, "match_id") == num(m, "id") && num(r, "_participant_id") == num(p, "id"));
        JsonObject r = new JsonObject();
        r.addProperty("match_id", num(m, "id"));
        r.addProperty("reporter_id", q.userId());
        r.addProperty("_participant_id", num(p, "id"));
        r.addProperty("image", store.saveFile(image));
        store.add("tft_results", r);
        List<JsonObject> reports = store.where("tft_results", x -> num(x, "match_id") == num(m, "id"));
        if (reports.size() >= arr(m, "_participant_ids").size()) {
            JsonObject places = new JsonObject();
            JsonObject statuses = new JsonObject();
            JsonObject next = store.find("tft_matches", num(m, "next_match_id"));
            for (int i = 0; i < reports.size(); i++) {
                int pid = num(reports.get(i), "_participant_id");
                boolean won = i < Math.max(1, reports.size() / 2);
                places.addProperty(String.valueOf(pid), i + 1);
                statuses.addProperty(String.valueOf(pid), won ? "winner" : "loser");
                JsonObject part = store.find("participants", pid);
                part.addProperty("earned_points", part.get("earned_points").getAsFloat() + (reports.size() - i));
                if (!won) part.addProperty("status", "defeated");
                if (won && next != null && !Store.hasInt(arr(next, "_participant_ids"), pid)) arr(next, "_participant_ids").add(pid);
            }
            m.add("_places", places);
            m.add("_round_status", statuses);
            m.addProperty("status", "FINISHED");
            if (next != null) {
                next.addProperty("status", "STARTED");
                next.addProperty("started_at", Store.now());
            }
            if (store.first("tft_matches", x -> num(x, "tournament_id") == num(t, "id") && !"FINISHED".equals(str(x, "status"))) == null) {
                finishTournament(t);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", num(m, "id"));
        data.add("status", m.get("status"));
        hub.publish("tournament." + num(t, "id") + ".match." + num(m, "id"), data);
        publishTournament(t);
        return Http.empty();
    }

    // ---- arena / multi lobby ----

    private JsonObject arenaWire(JsonObject m) {
        JsonObject o = pubObj(m);
        JsonArray ps = new JsonArray();
        JsonObject points = m.has("_points") ? m.getAsJsonObject("_points") : new JsonObject();
        for (JsonElement id : arr(m, "_participant_ids")) {
            JsonObject x = new JsonObject();
            x.addProperty("id", id.getAsInt());
            x.addProperty("points", points.has(id.getAsString()) ? points.get(id.getAsString()).getAsInt() : 0);
            ps.add(x);
        }
        o.add("participants", ps);
        return o;
    }

    /** tournaments/{id}/arena[?lobby]: the rounds (ArenaMatch), optionally of one lobby. */
    private MockResponse arena(Http.Req q) {
        JsonObject t = tournament(q);
        String lobby = q.q("lobby");
        List<JsonObject> l = store.where("arena_matches", m -> num(m, "tournament_id") == num(t, "id")
                && (lobby == null || lobby.equals(str(m, "lobby"))));
        l.sort(Comparator.comparingInt((JsonObject m) -> num(m, "round")).thenComparingInt(m -> num(m, "id")));
        JsonArray a = new JsonArray();
        for (JsonObject m : l) a.add(arenaWire(m));
        return Http.ok(Http.data(a));
    }

    private JsonObject arenaMatch(Http.Req q, JsonObject t) {
        JsonObject m = store.need("arena_matches", q.pi(2));
        if (num(m, "tournament_id") != num(t, "id")) throw Http.notFound();
        return m;
    }

    /** A proof image for an arena round; it is published on tournament.{id}.arena.{arena match id}, the app's channel. */
    private MockResponse arenaResult(Http.Req q) {
        JsonObject t = tournament(q);
        JsonObject m = arenaMatch(q, t);
        JsonObject p = views.participantOf(t, q.userId());
        if (p == null || !Store.hasInt(arr(m, "_participant_ids"), num(p, "id"))) throw new Http.Fail(403, "You are not a participant of this round.");
        if ("FINISHED".equals(str(m, "status"))) throw Http.invalid("The round is already finished.");
        Http.Part image = q.file();
        if (image == null) throw Http.invalid("The image field is required.");
        JsonObject r = new JsonObject();
        r.addProperty("match_id", num(m, "id"));
        r.addProperty("reporter_id", q.userId());
        r.addProperty("image", store.saveFile(image));
        store.add("arena_results", r);
        List<JsonObject> reports = store.where("arena_results", x -> num(x, "match_id") == num(m, "id"));
        List<Integer> reporters = new ArrayList<>();
        for (JsonObject x : reports) {
            JsonObject rp = views.participantOf(t, num(x, "reporter_id"));
            if (rp != null && !reporters.contains(num(rp, "id"))) reporters.add(num(rp, "id"));
        }
        if (reporters.size() >= arr(m, "_participant_ids").size()) {
            // Every player has sent a proof: points follow the order of the proofs.
            JsonObject points = new JsonObject();
            for (int i = 0; i < reporters.size(); i++) {
                int pts = reporters.size() - i;
                points.addProperty(String.valueOf(reporters.get(i)), pts);
                JsonObject part = store.find("participants", reporters.get(i));
                part.addProperty("earned_points", part.get("earned_points").getAsFloat() + pts);
            }
            m.add("_points", points);
            m.addProperty("status", "FINISHED");
            if (store.first("arena_matches", x -> num(x, "tournament_id") == num(t, "id") && !"FINISHED".equals(str(x, "status"))) == null) {
                finishTournament(t);
                publishTournament(t);
            }
        } else if ("STARTED".equals(str(m, "status"))) {
            m.addProperty("status", "PENDING");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", num(m, "id"));
        data.add("status", m.get("status"));
        data.addProperty("reporter_id", q.userId());
        data.addProperty("round", num(m, "round"));
        hub.publish("tournament." + num(t, "id") + ".arena." + num(m, "id"), data);
        return Http.empty();
    }

    private MockResponse arenaResults(Http.Req q) {
        JsonObject t = tournament(q);
        JsonObject m = arenaMatch(q, t);
        JsonArray a = new JsonArray();
        for (JsonObject r : store.where("arena_results", r -> num(r, "match_id") == num(m, "id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("reporter_id", num(r, "reporter_id"));
            o.addProperty("image", str(r, "image"));
            a.add(o);
        }
        return Http.ok(a);
    }

    // ---- real-time ----

    private void publishTournament(JsonObject t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(t, "id"));
        o.add("status", t.get("status"));
        o.addProperty("participant_count", views.participants(num(t, "id")).size());
        hub.publish("tournament." + num(t, "id"), o);
    }

    /** {id, status, winner_id[, stage]} on the match channels the app subscribes to. */
    private void publishMatch(JsonObject t, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(m, "id"));
        o.add("status", m.get("match_status"));
        o.addProperty("winner_id", num(m, "winner_id"));
        int tid = num(t, "id");
        if (t.has("rr") && t.get("rr").isJsonObject()) o.add("stage", t.getAsJsonObject("rr").get("stage"));
        hub.publish("tournament." + tid + ".match." + num(m, "id"), o);
        if (num(t, "type") == 4 || num(t, "type") == 7) {
            hub.publish("rr.tournament." + tid + ".match." + num(m, "id"), o);
            hub.publish("rr." + tid, o);
        }
        publishTournament(t);
    }

    private static boolean empty(JsonObject m, String key) {
        return !m.has(key) || m.get(key).isJsonNull() || m.get(key).getAsInt() == 0;
    }
}
