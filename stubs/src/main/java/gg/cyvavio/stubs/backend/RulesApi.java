// Stand-in for the platform's server: tournament rules and terms of use (domain/api/Rules.kt).
package gg.cyvavio.stubs.backend;

import static gg.cyvavio.stubs.backend.Store.num;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/** "rules": {id, title, content}; "terms": {id, country_id (0 = everywhere), version, title, content}. */
final class RulesApi {
    private final Store store;

    RulesApi(Store store) {
        this.store = store;
    }

    void register(Http.Router r) {
        r.open("GET", "/rules/(\\d+)", q -> Http.ok(Http.data(Store.pub(store.need("rules", q.pi(1))))));
        r.open("GET", "/terms/latest", q -> terms(0));
        r.open("GET", "/terms/(\\d+)/latest", q -> terms(q.pi(1)));
    }

    /** APICrutch<Terms>: the newest version for the country, else the newest general one. */
    private MockResponse terms(int countryId) {
        JsonObject best = null;
        for (int c : new int[]{countryId, 0}) {
            for (JsonObject t : store.where("terms", t -> num(t, "country_id") == c)) {
                if (best == null || num(t, "version") > num(best, "version")) best = t;
            }
            if (best != null) break;
        }
        if (best == null) throw Http.notFound();
        JsonObject o = Store.pubObj(best);
        JsonObject country = store.find("countries", num(best, "country_id"));
        o.add("country", country == null ? null : Store.pub(country));
        return Http.ok(Http.data(o));
    }
}
