// Stand-in for the platform's server: advertisements (domain/api/Ads.kt).
package gg.cyvavio.stubs.backend;

import static gg.cyvavio.stubs.backend.Store.arr;
import static gg.cyvavio.stubs.backend.Store.num;
import static gg.cyvavio.stubs.backend.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * "ads": {id (a string), title, image, link, _games, _platforms (empty = all), _clicks, _views}.
 * GET ads?games&platforms&limit, POST ads/{id}/click, POST ads/viewed {"ids": [...]}.
 */
final class AdsApi {
    private final Store store;

    AdsApi(Store store) {
        this.store = store;
    }

    void register(Http.Router r) {
        r.add("GET", "/ads", this::list);
        r.add("POST", "/ads/viewed", this::viewed);
        r.add("POST", "/ads/([^/]+)/click", this::click);
    }

    private JsonObject ad(String id) {
        return store.first("ads", a -> id.equals(str(a, "id")));
    }

    private MockResponse list(Http.Req q) {
        List<Integer> games = q.qints("games");
        List<Integer> platforms = q.qints("platforms");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : store.where("ads", a -> matches(arr(a, "_games"), games) && matches(arr(a, "_platforms"), platforms))) {
            l.add(Store.pubObj(a));
        }
        return Http.ok(Views.page(l, q.qi("page", 1), q.qi("limit", 15)));
    }

    private static boolean matches(com.google.gson.JsonArray own, List<Integer> wanted) {
        if (own.size() == 0 || wanted.isEmpty()) return true;
        for (JsonElement e : own) if (wanted.contains(e.getAsInt())) return true;
        return false;
    }

    private MockResponse click(Http.Req q) {
        JsonObject a = ad(q.ps(1));
        if (a == null) throw Http.notFound();
        a.addProperty("_clicks", num(a, "_clicks") + 1);
        return Http.empty();
    }

    private MockResponse viewed(Http.Req q) {
        JsonObject b = q.json();
        if (!b.has("ids") || !b.get("ids").isJsonArray()) throw Http.invalid("The ids field must be a list.");
        for (JsonElement e : b.getAsJsonArray("ids")) {
            JsonObject a = ad(e.getAsString());
            if (a != null) a.addProperty("_views", num(a, "_views") + 1);
        }
        return Http.empty();
    }
}
