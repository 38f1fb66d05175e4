// Stand-in for the platform's REST server: the in-memory store, seeded from one data file.
package gg.cyvavio.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One JSON object of named lists ("users", "tournaments", ...), each record a JSON object with an
 * "id". Keys starting with "_" are private to the server (passwords, tokens, links between
 * records) and are never sent. Every call locks the store, so tests may read it while the app runs.
 */
public final class Store {
    private static final Pattern RELATIVE = Pattern.compile("^now([+-]\\d+)?$");

    private final JsonObject root;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    String baseUrl = "http://127.0.0.1";

    Store(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        root = JsonParser.parseString(text).getAsJsonObject();
        resolveDates(root);
    }

    /** The whole store (live, not a copy). */
    public synchronized JsonObject root() {
        return root;
    }

    /** The live list of one kind; an absent kind starts empty. */
    public synchronized JsonArray list(String kind) {
        if (!root.has(kind)) root.add(kind, new JsonArray());
        return root.getAsJsonArray(kind);
    }

    public synchronized JsonObject find(String kind, int id) {
        for (JsonElement e : list(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsInt() == id) return o;
        }
        return null;
    }

    public synchronized List<JsonObject> where(String kind, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(kind)) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    public synchronized JsonObject first(String kind, Predicate<JsonObject> test) {
        for (JsonElement e : list(kind)) if (test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    /** The record, or a 404 for the request. */
    synchronized JsonObject need(String kind, int id) {
        JsonObject o = find(kind, id);
        if (o == null) throw Http.notFound();
        return o;
    }

    /** Adds the record, giving it the next free id when it has none. */
    synchronized JsonObject add(String kind, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", nextId(kind));
        list(kind).add(o);
        return o;
    }

    synchronized int nextId(String kind) {
        int max = 0;
        for (JsonElement e : list(kind)) {
            JsonElement id = e.getAsJsonObject().get("id");
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) max = Math.max(max, id.getAsInt());
        }
        return max + 1;
    }

    synchronized boolean remove(String kind, JsonObject o) {
        return list(kind).remove(o);
    }

    synchronized void removeWhere(String kind, Predicate<JsonObject> test) {
        JsonArray l = list(kind);
        for (int i = l.size() - 1; i >= 0; i--) if (test.test(l.get(i).getAsJsonObject())) l.remove(i);
    }

    /** The user whose API token this is, or null. */
    public synchronized JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        return first("users", u -> token.equals(str(u, "_token")));
    }

    /** Keeps an upload and returns the URL it is served from. */
    synchronized String saveFile(Http.Part part) {
        String ext = ".bin";
        String type = part.contentType == null ? "application/octet-stream" : part.contentType;
        if (type.contains("png")) ext = ".png";
        else if (type.contains("jp")) ext = ".jpg";
        else if (part.filename != null && part.filename.contains(".")) ext = part.filename.substring(part.filename.lastIndexOf('.'));
        String name = UUID.randomUUID().toString().substring(0, 8) + ext;
        files.put(name, part.bytes);
        fileTypes.put(name, type);
        return baseUrl + "/files/" + name;
    }

    /**
     * Serves the seed's images (stubs/files, e.g. the games' placeholder icons) under /files/ and
     * makes the games' "icon" and "image" (cover) and the ads' "image" paths there ("/files/...")
     * URLs of this server.
     */
    synchronized void addSeedFiles(File dir) throws IOException {
        File[] images = dir.listFiles((d, n) -> n.endsWith(".png"));
        if (images != null) {
            for (File f : images) {
                files.put(f.getName(), Files.readAllBytes(f.toPath()));
                fileTypes.put(f.getName(), "image/png");
            }
        }
        for (String[] kindKey : new String[][]{{"games", "icon"}, {"games", "image"}, {"ads", "image"}}) {
            for (JsonElement e : list(kindKey[0])) {
                String path = str(e.getAsJsonObject(), kindKey[1]);
                if (path != null && path.startsWith("/files/")) e.getAsJsonObject().addProperty(kindKey[1], baseUrl + path);
            }
        }
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    synchronized String fileType(String name) {
        return fileTypes.get(name);
    }

    // ---- small JSON helpers used by every area ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static boolean hasInt(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    /** A deep copy without the private "_" keys: what goes on the wire. */
    static JsonElement pub(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                if (!kv.getKey().startsWith("_")) out.add(kv.getKey(), pub(kv.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(pub(x));
            return out;
        }
        return e;
    }

    static JsonObject pubObj(JsonObject o) {
        return pub(o).getAsJsonObject();
    }

    /** ISO 8601 in UTC with milliseconds, e.g. 2021-09-01T12:00:00.000Z. */
    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String now() {
        return iso(System.currentTimeMillis());
    }

    /** In the data file, "now", "now+3600" or "now-600" (seconds) stand for times around start-up. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) kv.setValue(resolveDates(kv.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                long off = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
                return new JsonPrimitive(iso(System.currentTimeMillis() + off * 1000));
            }
        }
        return e;
    }
}
