// Stand-in for the platform's REST server: request parsing, routing and JSON replies.
package gg.cyvavio.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class Http {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {}

    /** Thrown by handlers; becomes an error reply with the body {"message": ...}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail notFound() {
        return new Fail(404, "Not found");
    }

    static Fail notFound(String message) {
        return new Fail(404, message);
    }

    static Fail invalid(String message) {
        return new Fail(422, message);
    }

    static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setHeader("Cache-Control", "no-store")
                .setBody(GSON.toJson(body));
    }

    static MockResponse ok(JsonElement body) {
        return json(200, body);
    }

    /** The empty object the app reads as Empty. */
    static MockResponse empty() {
        return ok(new JsonObject());
    }

    static MockResponse error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return json(code, o);
    }

    /** {"data": value}: the shape of APICrutch, APIListCrutch and similar wrappers. */
    static JsonObject data(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("data", value);
        return o;
    }

    /** One uploaded part of a multipart/form-data body. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] bytes;

        String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    static final class Req {
        final String method;
        final String path;
        final String rawPath;
        final HttpUrl url;
        final RecordedRequest raw;
        final byte[] body;
        Matcher m;
        /** The signed-in user, set by the router for routes that need a token. */
        JsonObject user;
        private Map<String, Part> parts;

        Req(RecordedRequest raw) {
            this.raw = raw;
            this.method = raw.getMethod();
            this.url = HttpUrl.parse("http://127.0.0.1" + raw.getPath());
            this.rawPath = "/" + String.join("/", url.pathSegments());
            String p = rawPath.startsWith("/api/") ? rawPath.substring(4) : rawPath;
            if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            this.path = p;
            this.body = raw.getBody().readByteArray();
        }

        String header(String name) {
            return raw.getHeader(name);
        }

        int pi(int group) {
            return Integer.parseInt(m.group(group));
        }

        String ps(int group) {
            return m.group(group);
        }

        String q(String name) {
            return url.queryParameter(name);
        }

        int qi(String name, int def) {
            String v = q(name);
            if (v == null || v.isEmpty()) return def;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw invalid("The " + name + " must be an integer.");
            }
        }

        /** A comma separated query value as ints ("3,7"); empty when absent. */
        List<Integer> qints(String name) {
            List<Integer> out = new ArrayList<>();
            String v = q(name);
            if (v == null) return out;
            for (String s : v.split(",")) {
                s = s.trim();
                if (!s.isEmpty()) {
                    try {
                        out.add(Integer.parseInt(s));
                    } catch (NumberFormatException e) {
                        throw invalid("The " + name + " must be a list of ids.");
                    }
                }
            }
            return out;
        }

        int userId() {
            return user.get("id").getAsInt();
        }

        boolean hasBody() {
            return body.length > 0;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body as an object; bad or missing JSON is a 422. */
        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(text());
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignore) {
            }
            throw invalid("The request body must be a JSON object.");
        }

        /** A x-www-form-urlencoded body (the OAuth token requests). */
        Map<String, String> form() {
            Map<String, String> out = new HashMap<>();
            HttpUrl f = HttpUrl.parse("http://x/?" + text());
            if (f == null) return out;
            for (String n : f.queryParameterNames()) out.put(n, f.queryParameter(n));
            return out;
        }

        /** The parts of a multipart/form-data body, by name. */
        Map<String, Part> parts() {
            if (parts != null) return parts;
            parts = new LinkedHashMap<>();
            String type = header("Content-Type");
            if (type == null || !type.startsWith("multipart/")) return parts;
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!b.find()) return parts;
            byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the boundary
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attr(line, "name");
                        part.filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                int dataStart = headEnd + 4;
                int dataEnd = next - 2; // CRLF before the next boundary
                part.bytes = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, part.bytes, 0, part.bytes.length);
                if (part.name != null) parts.put(part.name, part);
                at = next;
            }
            return parts;
        }

        String part(String name) {
            Part p = parts().get(name);
            return p == null ? null : p.text();
        }

        /** The uploaded file: the first part with a file name, else a part named "image". */
        Part file() {
            for (Part p : parts().values()) if (p.filename != null) return p;
            return parts().get("image");
        }

        private static String attr(String line, String name) {
            Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(line);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    interface Handler {
        MockResponse handle(Req r);
    }

    /** Method + regex routes; the first match wins. */
    static final class Router {
        private static final class Route {
            final String method;
            final Pattern pattern;
            final boolean auth;
            final Handler handler;

            Route(String method, Pattern pattern, boolean auth, Handler handler) {
                this.method = method;
                this.pattern = pattern;
                this.auth = auth;
                this.handler = handler;
            }
        }

        private final List<Route> routes = new ArrayList<>();

        /** A route that needs "Authorization: Bearer <token>". */
        void add(String method, String regex, Handler h) {
            routes.add(new Route(method, Pattern.compile(regex), true, h));
        }

        /** A route open without a token. */
        void open(String method, String regex, Handler h) {
            routes.add(new Route(method, Pattern.compile(regex), false, h));
        }

        MockResponse route(Req r, Store store) {
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(r.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!route.method.equals(r.method)) continue;
                r.m = m;
                r.user = store.userByToken(bearer(r));
                if (route.auth && r.user == null) return error(401, "Unauthenticated.");
                return route.handler.handle(r);
            }
            return pathKnown ? error(405, "Method not allowed") : error(404, "No such endpoint: " + r.method + " " + r.path);
        }

        private static String bearer(Req r) {
            String h = r.header("Authorization");
            if (h == null) return null;
            h = h.trim();
            return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : h;
        }
    }
}
