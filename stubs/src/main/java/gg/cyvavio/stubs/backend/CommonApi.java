// Stand-in for the platform's server: chats, leaderboards, games, news, countries, wallet (domain/api/Common.kt).
package gg.cyvavio.stubs.backend;

import static gg.cyvavio.stubs.backend.Store.arr;
import static gg.cyvavio.stubs.backend.Store.num;
import static gg.cyvavio.stubs.backend.Store.pubObj;
import static gg.cyvavio.stubs.backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

final class CommonApi {
    private final Store store;
    private final Views views;
    private final Hub hub;

    CommonApi(Store store, Views views, Hub hub) {
        this.store = store;
        this.views = views;
        this.hub = hub;
    }

    void register(Http.Router r) {
        r.add("GET", "/list-chats", this::chatList);
        r.add("GET", "/chat/([^/]+)", q -> roomPage(q, room(q, q.ps(1), false)));
        r.add("POST", "/chat/([^/]+)", q -> send(q, room(q, q.ps(1), false)));
        r.add("GET", "/tournaments/chat/([^/]+)", q -> roomPage(q, room(q, q.ps(1), true)));
        r.add("POST", "/tournaments/chat/([^/]+)", q -> send(q, room(q, q.ps(1), true)));
        r.add("GET", "/seasons", this::seasons);
        r.add("GET", "/leaderboard", q -> ranking(q, "user_id"));
        r.add("GET", "/team-leaderboard", q -> ranking(q, "team_id"));
        r.add("GET", "/clan-leaderboard", q -> ranking(q, "clan_id"));
        r.open("GET", "/games", q -> Http.ok(Store.pub(store.list("games"))));
        r.add("GET", "/games/(\\d+)", q -> Http.ok(Http.data(views.gameExtended(store.need("games", q.pi(1))))));
        r.open("GET", "/platforms", q -> Http.ok(Store.pub(store.list("platforms"))));
        r.open("GET", "/countries", this::countries);
        r.add("GET", "/news", this::newsPage);
        r.add("GET", "/news/(\\d+)", q -> Http.ok(news(store.need("news", q.pi(1)))));
        r.add("POST", "/wallet/withdraw", this::withdraw);
        r.add("GET", "/exchange-rates", q -> Http.ok(Http.data(Store.pub(store.list("exchange_rates")))));
    }

    // ---- chat rooms ----

    /**
     * The chats the user belongs to (model.response.chat.Chat), each with its room name under the
     * private key "_room": team and clan rooms of joined teams and clans, the rooms of joined
     * tournaments, match rooms of the user's matches, withdrawal rooms, the admin room and the inbox.
     */
    List<JsonObject> chatsOf(JsonObject user) {
        int uid = num(user, "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.where("team_mates", m -> num(m, "user_id") == uid && num(m, "status") == 1)) {
            JsonObject t = store.find("teams", num(m, "team_id"));
            if (t == null || str(t, "chat_room") == null) continue;
            out.add(chat(str(t, "chat_room"), "team_chat", str(t, "name"), str(t, "logo"), meta("team_id", num(t, "id"))));
        }
        for (JsonObject m : store.where("clan_mates", m -> num(m, "user_id") == uid && num(m, "status") == 1)) {
            JsonObject c = store.find("clans", num(m, "clan_id"));
            if (c == null || str(c, "chat_room") == null) continue;
            out.add(chat(str(c, "chat_room"), "clan_chat", str(c, "name"), str(c, "logo"), meta("clan_id", num(c, "id"))));
        }
        for (JsonObject t : store.where("tournaments", t -> true)) {
            JsonObject mine = views.participantOf(t, uid);
            if (mine == null) continue;
            int tid = num(t, "id");
            if (str(t, "chat_room") != null) {
                out.add(chat(str(t, "chat_room"), "tournament_chat", str(t, "title"), str(t, "image"), meta("tournamentID", tid)));
            }
            int type = num(t, "type");
            String kind = type == 4 ? "rr_match_chat" : type == 7 ? "swiss_match_chat" : "match_chat";
            for (JsonObject m : store.where("matches", m -> num(m, "tournament_id") == tid
                    && (num(m, "first_participant_id") == num(mine, "id") || num(m, "second_participant_id") == num(mine, "id")))) {
                JsonObject meta = meta("tournamentID", tid);
                meta.addProperty("matchID", num(m, "id"));
                meta.addProperty("matchType", num(t, "match_type"));
                meta.addProperty("tournamentType", type);
                meta.addProperty("tournamentName", str(t, "title"));
                if (m.has("second_participant_id") && !m.get("second_participant_id").isJsonNull()) {
                    meta.addProperty("secondParticipantId", num(m, "second_participant_id"));
                }
                out.add(chat(matchRoom(tid, num(m, "id")), kind, str(t, "title"), str(t, "image"), meta));
            }
            for (JsonObject m : store.where("tft_matches", m -> num(m, "tournament_id") == tid
                    && Store.hasInt(arr(m, "_participant_ids"), num(mine, "id")))) {
                JsonObject meta = meta("tournamentID", tid);
                meta.addProperty("matchID", num(m, "id"));
                meta.addProperty("tournamentName", str(t, "title"));
                out.add(chat(matchRoom(tid, num(m, "id")), "tft_match_chat", str(t, "title"), str(t, "image"), meta));
            }
        }
        for (JsonObject w : store.where("withdrawals", w -> num(w, "user_id") == uid)) {
            out.add(chat(str(w, "room"), "withdraw_chat", "Withdrawal #" + num(w, "id"), null, meta("withdraw_id", num(w, "id"))));
        }
        out.add(chat("admin." + uid, "admin_chat", "Support", null, new JsonObject()));
        JsonObject inbox = chat("inbox", "inbox_chat", "Inbox", null, new JsonObject());
        JsonObject latest = null;
        for (JsonObject n : store.where("notifications", n -> num(n, "user_id") == uid)) {
            if (latest == null || str(n, "created_at").compareTo(str(latest, "created_at")) > 0) latest = n;
        }
        inbox.add("last_message", latest == null ? null : lastMessage(latest));
        out.add(inbox);
        return out;
    }

    static String matchRoom(int tournamentId, int matchId) {
        return "chat.tournament." + tournamentId + ".match." + matchId;
    }

    private static JsonObject meta(String key, int value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private JsonObject chat(String room, String type, String title, String image, JsonObject meta) {
        JsonObject o = new JsonObject();
        o.addProperty("_room", room);
        o.addProperty("channel", room);
        o.addProperty("type", type);
        o.addProperty("title", title == null ? "" : title);
        o.addProperty("image", image);
        o.add("meta", meta);
        List<JsonObject> msgs = views.messages(room);
        o.add("last_message", msgs.isEmpty() ? null : lastMessage(msgs.get(msgs.size() - 1)));
        return o;
    }

    private static JsonObject lastMessage(JsonObject msg) {
        JsonObject o = new JsonObject();
        o.add("created_at", msg.get("created_at"));
        o.add("message", msg.get("message"));
        return o;
    }

    private MockResponse chatList(Http.Req q) {
        List<JsonObject> all = chatsOf(q.user);
        int limit = q.qi("limit", 55);
        int page = Math.max(1, q.qi("page", 1));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) a.add(pubObj(all.get(i)));
        return Http.ok(a);
    }

    /**
     * The room name if the user may use it: 404 if no such room exists for anyone, 403 if it exists
     * but the user is not in it. Tournament rooms are the only ones under tournaments/chat/.
     */
    String room(Http.Req q, String room, boolean tournamentRoom) {
        for (JsonObject c : chatsOf(q.user)) {
            if (!room.equals(str(c, "_room"))) continue;
            if (tournamentRoom != "tournament_chat".equals(str(c, "type"))) break;
            return room;
        }
        boolean exists = store.first("teams", t -> room.equals(str(t, "chat_room"))) != null
                || store.first("clans", t -> room.equals(str(t, "chat_room"))) != null
                || store.first("tournaments", t -> room.equals(str(t, "chat_room"))) != null
                || store.first("withdrawals", t -> room.equals(str(t, "room"))) != null;
        if (!exists) throw Http.notFound();
        throw new Http.Fail(403, "You are not a member of this chat.");
    }

    /** CursorPage<ChatMessageBase>: newest first; the cursor is the id to continue after, null at the end. */
    private MockResponse roomPage(Http.Req q, String room) {
        List<JsonObject> msgs = views.messages(room);
        List<JsonObject> newestFirst = new ArrayList<>(msgs);
        java.util.Collections.reverse(newestFirst);
        int start = 0;
        String cursor = q.q("cursor");
        if (cursor != null && !cursor.isEmpty()) {
            start = newestFirst.size();
            for (int i = 0; i < newestFirst.size(); i++) if (cursor.equals(str(newestFirst.get(i), "id"))) start = i + 1;
        }
        int limit = Math.max(1, q.qi("limit", 50));
        JsonArray data = new JsonArray();
        int end = Math.min(newestFirst.size(), start + limit);
        for (int i = start; i < end; i++) data.add(views.message(newestFirst.get(i)));
        JsonObject o = Http.data(data);
        o.addProperty("cursor", end < newestFirst.size() ? str(newestFirst.get(end - 1), "id") : null);
        return Http.ok(o);
    }

    /** Multipart: a text part "message" or an image part. Answers APICrutch<ChatSentResponse>. */
    private MockResponse send(Http.Req q, String room) {
        String text = q.part("message");
        Http.Part image = q.file();
        JsonObject msg;
        if (image != null && image.bytes.length > 0) {
            msg = addMessage(room, q.userId(), store.saveFile(image), 1, null);
        } else if (text != null && !text.trim().isEmpty()) {
            msg = addMessage(room, q.userId(), text, 0, null);
        } else {
            throw Http.invalid("The message field is required.");
        }
        return Http.ok(Http.data(sent(msg)));
    }

    /** Stores a message in the room and publishes it on the room's channel (match rooms: the Datum form). */
    JsonObject addMessage(String room, int userId, String text, int type, JsonObject extra) {
        int seq = 0;
        for (JsonElement m : store.list("messages")) seq = Math.max(seq, num(m.getAsJsonObject(), "seq"));
        seq++;
        JsonObject msg = new JsonObject();
        msg.addProperty("id", "m" + seq);
        msg.addProperty("seq", seq);
        msg.addProperty("room", room);
        msg.addProperty("user_id", userId);
        msg.addProperty("message", text);
        msg.addProperty("message_type", type);
        String now = Store.now();
        msg.addProperty("created_at", now);
        msg.addProperty("updated_at", now);
        JsonObject u = store.find("users", userId);
        msg.addProperty("role", u == null ? null : str(u, "_role"));
        if (extra != null) for (String k : extra.keySet()) msg.add(k, extra.get(k));
        store.list("messages").add(msg);
        hub.publish(room, room.startsWith("chat.tournament.") ? views.matchMessage(msg) : views.message(msg));
        return msg;
    }

    /** ChatSentResponse. */
    static JsonObject sent(JsonObject msg) {
        JsonObject o = new JsonObject();
        o.add("id", msg.get("id"));
        o.add("message", msg.get("message"));
        o.add("created_at", msg.get("created_at"));
        o.add("updated_at", msg.get("updated_at"));
        return o;
    }

    // ---- seasons and leaderboards ----

    private MockResponse seasons(Http.Req q) {
        String now = Store.now();
        boolean active = q.qi("is_active", 0) == 1;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : store.where("seasons", s -> !active || str(s, "finished_at").compareTo(now) > 0)) l.add(pubObj(s));
        return Http.ok(Views.page(l, 1, q.qi("limit", 15)));
    }

    /** leaderboard / team-leaderboard / clan-leaderboard with their filters, as a bare list. */
    private MockResponse ranking(Http.Req q, String key) {
        List<JsonObject> rows = views.ranking(key, q.qi("game_id", 0), q.qi("platform_id", 0),
                q.q("season_id") == null ? null : q.qi("season_id", 0), q.qi("country_id", 0));
        String own = key.equals("user_id") ? "user_id" : key;
        Integer only = q.q(own) == null ? null : q.qi(own, 0);
        List<Integer> users = key.equals("user_id") ? q.qints("users") : new ArrayList<>();
        int limit = q.qi("limit", 100);
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            if (only != null && num(row, key) != only) continue;
            if (!users.isEmpty() && !users.contains(num(row, key))) continue;
            if (a.size() >= limit) break;
            a.add(views.leaderboardItem(row));
        }
        return Http.ok(a);
    }

    // ---- countries and news ----

    private MockResponse countries(Http.Req q) {
        int limit = q.qi("limit", 300);
        JsonArray a = new JsonArray();
        for (JsonElement c : store.list("countries")) if (a.size() < limit) a.add(Store.pub(c));
        JsonObject o = Http.data(a);
        o.add("cursor", null);
        return Http.ok(o);
    }

    private JsonObject news(JsonObject n) {
        JsonObject o = pubObj(n);
        JsonObject author = store.find("users", num(n, "_author_id"));
        o.add("created_by", author == null ? views.user(num(n, "_author_id")) : views.userProfile(author));
        return o;
    }

    private MockResponse newsPage(Http.Req q) {
        List<Integer> games = q.qints("games");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : store.where("news", n -> games.isEmpty() || games.contains(num(n, "game_id")) || num(n, "game_id") == 0)) l.add(news(n));
        l.sort(Comparator.comparing((JsonObject n) -> str(n, "created_at")).reversed());
        return Http.ok(Views.page(l, q.qi("page", 1), 10));
    }

    // ---- wallet ----

    /** WithdrawBody {amount, wallet, message, currency_id}: debits the wallet and opens a withdrawal chat. */
    private MockResponse withdraw(Http.Req q) {
        JsonObject b = q.json();
        JsonObject rate = store.find("exchange_rates", num(b, "currency_id"));
        if (rate == null) throw Http.invalid("The selected currency is invalid.");
        float amount = b.has("amount") ? b.get("amount").getAsFloat() : 0f;
        float min = rate.has("minimal_withdraw") ? rate.get("minimal_withdraw").getAsFloat() : 0f;
        if (amount <= 0 || amount < min) throw Http.invalid("The amount must be at least " + min + ".");
        String currency = str(b, "wallet");
        JsonObject wallet = null;
        for (JsonElement w : arr(q.user, "_wallets")) if (str(w.getAsJsonObject(), "currency").equals(currency)) wallet = w.getAsJsonObject();
        if (wallet == null) throw Http.invalid("The selected wallet is invalid.");
        float balance = wallet.get("value").getAsFloat();
        if (balance < amount) throw Http.invalid("Insufficient funds.");
        wallet.addProperty("value", balance - amount);
        wallet.addProperty("updated_at", Store.now());

        JsonObject w = new JsonObject();
        w.addProperty("id", store.nextId("withdrawals"));
        w.addProperty("user_id", q.userId());
        w.addProperty("room", "withdraw." + num(w, "id"));
        w.addProperty("amount", amount);
        w.addProperty("currency_id", num(rate, "id"));
        w.addProperty("status", "pending");
        w.addProperty("created_at", Store.now());
        store.add("withdrawals", w);

        JsonObject t = new JsonObject();
        t.addProperty("id", store.nextId("transactions"));
        t.addProperty("user_id", q.userId());
        t.addProperty("amount", -amount);
        t.addProperty("currency", currency);
        t.addProperty("payment_system", str(rate, "code"));
        t.addProperty("status", "pending");
        t.addProperty("type", "withdraw");
        t.addProperty("created_at", Store.now());
        t.add("additionalDetails", null);
        store.add("transactions", t);

        JsonObject extra = new JsonObject();
        extra.addProperty("amount", amount);
        extra.add("currency", pubObj(rate));
        addMessage(str(w, "room"), q.userId(), str(b, "message") == null ? "" : str(b, "message"), 2, extra);

        JsonObject o = new JsonObject();
        o.addProperty("room_id", str(w, "room"));
        o.addProperty("status", "pending");
        return Http.ok(Http.data(o));
    }
}
