// Stands in for the emoji API server (and the host of its images) for tests and local runs; data in stubs/data/.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class EmojiServerStub {
    public static final int SUCCESS = 0, TOKEN_INVALID = 40001, BAD_REQUEST = 40000, BAD_APP = 40002, NOT_FOUND = 40004;

    /** One report received: its path (after /api/v1, e.g. "/events"), its query and its JSON body (empty if none). */
    public record Report(String path, Map<String, String> params, Map<String, Object> body) {}

    private record Req(String path, Map<String, String> params, String body) {}

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final List<Report> reports = new CopyOnWriteArrayList<>();
    private static final Map<String, Function<Req, Map<String, Object>>> routes = new LinkedHashMap<>();
    private static HttpServer server;
    private static File dir;
    private static Map<String, Object> data;

    static {
        routes.put("/token", EmojiServerStub::token);
        routes.put("/packages", r -> answer(SUCCESS, "ok", "data_list", expand("packages", all("packages"))));
        routes.put("/packages/detail", r -> one("packages", "guid", r.params.get("guid")));
        routes.put("/categories", r -> answer(SUCCESS, "ok", "data_list", expand("categories", all("categories"))));
        routes.put("/categories/detail", r -> one("categories", "code", r.params.get("code")));
        routes.put("/banners", r -> one("banners", "code", r.params.get("position")));
        routes.put("/emoticions/detail", r -> one("emoticions", "emo_code", r.params.get("code")));
        routes.put("/emoticions/batch", r -> {
            List<Object> found = new ArrayList<>();
            for (Object c : codes(r)) {
                Map<String, Object> e = find("emoticions", "emo_code", c);
                if (e != null) found.add(e);
            }
            return answer(SUCCESS, "ok", "data_list", found);
        });
        routes.put("/emoticions/codes", r -> {
            List<Object> out = new ArrayList<>();
            String type = r.params.get("type");
            for (Object c : codes(r)) {
                Map<String, Object> e = find("emoticions", "emo_code", c);
                if (e == null || type != null && e.get("is_emoji").equals(type.equals("big"))) {
                    e = new LinkedHashMap<>();
                    e.put("guid", null);
                    e.put("emo_code", c);
                    e.put("emo_text", "");
                    e.put("thumbail", "");
                }
                out.add(e);
            }
            return answer(SUCCESS, "ok", "data_list", out);
        });
        for (String path : new String[] {"/callbacks/package", "/callbacks/emoticions", "/events"})
            routes.put(path, r -> {
                Object body = r.body.isBlank() ? null : Json.parse(r.body);
                reports.add(new Report(r.path, r.params, body instanceof Map ? map(body) : Map.of()));
                return answer(SUCCESS, "ok", "data", "ok");
            });
    }

    private EmojiServerStub() {}

    /** Starts a fresh server (stopping one already running) and returns the base URL the SDKs take. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    private static synchronized String start(int port) throws IOException {
        stop();
        dir = new File(System.getProperty("stub.data", "stubs/data"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(new File(dir, "server.json").toPath()), StandardCharsets.UTF_8);
        data = map(Json.parse(text.replace("${base}", base)));
        server.createContext("/", EmojiServerStub::handle);
        server.start();
        return base + "/api";
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        tokens.clear();
        reports.clear();
    }

    /** Makes every access_token handed out so far invalid, so the next call gets TOKEN_INVALID. */
    public static void expireTokens() {
        tokens.clear();
    }

    /** The reports (usage, package actions, events) received since start, oldest first. */
    public static List<Report> reports() {
        return Collections.unmodifiableList(reports);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                File f = new File(dir, "img/" + new File(path).getName());
                if (!f.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] img = Files.readAllBytes(f.toPath());
                ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".gif") ? "image/gif" : "image/png");
                send(ex, img);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            String q = ex.getRequestURI().getRawQuery();
            for (String kv : q == null ? new String[0] : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String api = path.startsWith("/api/v1") ? path.substring(7) : path;
            Function<Req, Map<String, Object>> route = routes.get(api);
            Map<String, Object> answer;
            if (route == null) answer = answer(NOT_FOUND, "no such path " + path);
            else if (!api.equals("/token") && !tokens.contains(String.valueOf(params.get("access_token"))))
                answer = answer(TOKEN_INVALID, "invalid access_token");
            else try {
                answer = route.apply(new Req(api, params, body));
            } catch (RuntimeException e) {
                answer = answer(BAD_REQUEST, "bad request: " + e);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            send(ex, Json.write(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, "chunked".equals(ex.getRequestURI().getQuery()) ? 0 : bytes.length); // "?chunked": no length
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> token(Req r) {
        if (!data.get("app_id").equals(r.params.get("appid")) || !data.get("app_secret").equals(r.params.get("secret")))
            return answer(BAD_APP, "wrong appid or secret");
        String t = "tok-" + UUID.randomUUID();
        tokens.add(t);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("access_token", t);
        d.put("expires_in", data.get("expires_in"));
        return answer(SUCCESS, "ok", "data", d);
    }

    private static List<Object> codes(Req r) {
        Object body = r.body.isBlank() ? null : Json.parse(r.body);
        Object codes = body instanceof Map ? map(body).get("codes") : null;
        return codes instanceof List ? list(codes) : List.of();
    }

    private static List<Object> all(String kind) {
        return list(data.get(kind));
    }

    private static Map<String, Object> find(String kind, String key, Object value) {
        for (Object o : all(kind))
            if (map(o).get(key).equals(value)) return map(o);
        return null;
    }

    private static Map<String, Object> one(String kind, String key, String value) {
        Map<String, Object> item = find(kind, key, value);
        if (item == null) return answer(NOT_FOUND, "not found: " + key + " " + value);
        return answer(SUCCESS, "ok", "data", expand(kind, List.of(item)).get(0));
    }

    /** Copies of the items with their references (package guids, emoticon guids) replaced by the items themselves. */
    private static List<Object> expand(String kind, List<Object> items) {
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            Map<String, Object> m = new LinkedHashMap<>(map(o));
            if (kind.equals("packages")) {
                List<Object> emos = new ArrayList<>();
                for (Object g : list(m.get("emoticions"))) emos.add(find("emoticions", "guid", g));
                m.put("emoticions", emos);
            } else if (m.containsKey("packages")) {
                List<Object> pkgs = new ArrayList<>();
                for (Object g : list(m.remove("packages"))) pkgs.add(find("packages", "guid", g));
                m.put("emoticion_packages", expand("packages", pkgs));
            }
            out.add(m);
        }
        return out;
    }

    private static Map<String, Object> answer(int code, String message, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", code);
        m.put("message", message);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    /** A small JSON reader/writer: objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            j.ws();
            if (j.i != s.length()) throw new IllegalArgumentException("trailing text at " + j.i);
            return v;
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("expected } at " + i);
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("expected ] at " + i);
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"})
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalArgumentException("unexpected " + c + " at " + st);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            return b.toString();
        }

        static String write(Object v) {
            if (v == null) return "null";
            if (v instanceof String) {
                StringBuilder b = new StringBuilder("\"");
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                return b.append('"').toString();
            }
            if (v instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                    b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
                return b.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object o : (List<?>) v) b.append(b.length() > 1 ? "," : "").append(write(o));
                return b.append(']').toString();
            }
            return String.valueOf(v);
        }
    }
}
