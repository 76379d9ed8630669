// Stand-in for the school's server at ZerobookUtil.getDomain() (system property zerobook.domain): the JDK's HTTP
// server and Gson, state in memory seeded from stubs/server/data.json, files from stubs/server/files/. Every answer
// is computed from the request and that state. Areas register their paths in their own files (see AREAS).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** The areas, each a class with a static register(StubServer) method. */
    private static final String[] AREAS = {"stubserver.CoreArea", "stubserver.LoginArea", "stubserver.HomeArea",
            "stubserver.PersonalArea", "stubserver.CorpArea", "stubserver.MeetArea", "stubserver.MediaArea",
            "stubserver.ClassroomArea", "stubserver.RoomArea", "stubserver.RecordingArea"};

    public interface Route {
        /** Returns the answer: a JsonElement (sent as JSON), a String (text), byte[] or a Reply; null is a 404. */
        Object handle(Call call) throws Exception;
    }

    private static StubServer running;

    public final Gson gson = new Gson();
    public final File dir;
    public final String domain;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private final Map<String, Route> prefixes = new ConcurrentHashMap<String, Route>();
    private HttpServer http;
    /** The state: the seed data, changed by the requests. */
    public volatile JsonObject data;
    /** Session cookie value to user id. */
    public final Map<String, Long> sessions = new ConcurrentHashMap<String, Long>();
    /** Files uploaded by the app, by their path under the file domain (uploads/...). */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    /** Anything an area keeps beside the seed data (SMS codes and the like); "asked <path>" holds the last query of a path. */
    public final Map<String, Object> memory = new ConcurrentHashMap<String, Object>();
    /** Requests being answered now (tests wait for none before the next test starts). */
    public final AtomicInteger serving = new AtomicInteger();

    public StubServer(File dir, String domain) {
        this.dir = dir;
        this.domain = domain;
    }

    /** Runs the server alone on the port of zerobook.domain (README: "Stand-in server"). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[stub] serving " + running.domain + " from " + running.dir.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Starts the server once in this JVM, on the port of zerobook.domain; later calls return the running one. */
    public static synchronized StubServer start() throws Exception {
        if (running == null) {
            String domain = System.getProperty("zerobook.domain", "http://127.0.0.1:18080");
            StubServer server = new StubServer(new File(System.getProperty("stubserver.dir", "stubs/server")), domain);
            server.listen(URI.create(domain).getPort());
            running = server;
        }
        return running;
    }

    public static StubServer get() {
        return running;
    }

    /** Back to the seed data: no sessions, uploads or kept values. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        sessions.clear();
        uploads.clear();
        memory.clear();
    }

    private void listen(int port) throws Exception {
        reset();
        for (String area : AREAS) {
            Class.forName(area).getMethod("register", StubServer.class).invoke(null, this);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        http.start();
    }

    /** Answers a path (without query). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route answering path, or null: an area may hand on to it what is not its own. */
    public Route routeOf(String path) {
        return routes.get(path);
    }

    /** Answers every path that starts with prefix, where no exact route matches. */
    public void routePrefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = null;
        serving.incrementAndGet();
        try {
            call = new Call(this, exchange);
            // Every request asked, one a line (path, then its query and form fields), for tests: memory "requests".
            memory.merge("requests", call.path + " " + call.params + "\n", (a, b) -> a + "" + b);
            Route route = routes.get(call.path);
            if (route == null) {
                String best = null;
                for (String prefix : prefixes.keySet()) {
                    if (call.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                route = best == null ? null : prefixes.get(best);
            }
            memory.put("asked " + call.path, String.valueOf(exchange.getRequestURI().getRawQuery()));
            Object answer = route == null ? null : route.handle(call);
            if (answer == null) {
                System.out.println("[stub] 404 " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                call.send(new Reply(404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8)));
            } else {
                call.send(answer);
            }
        } catch (Throwable e) {
            System.out.println("[stub] 500 " + exchange.getRequestURI() + ": " + e);
            e.printStackTrace(System.out);
            byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
        } finally {
            exchange.close();
            serving.decrementAndGet();
        }
    }

    // ---- answers -------------------------------------------------------------------------------------------

    /** A whole answer: status, type, body and extra headers. */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Envelope A/B: {"code":200,"msg":"","data":data}. */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    public static JsonObject ok() {
        return ok(null);
    }

    /** A refusal the app shows: HTTP 200 with code and msg. */
    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** A page of a list: {"currentPage":p,"totalPage":n,key:[...]} with size items a page (page 1-based). */
    public static JsonObject page(JsonArray list, int page, int size, String key) {
        JsonObject o = new JsonObject();
        int total = Math.max(1, (list.size() + size - 1) / size);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
            items.add(list.get(i));
        }
        o.addProperty("currentPage", page);
        o.addProperty("totalPage", total);
        o.add(key, items);
        return o;
    }

    // ---- state -----------------------------------------------------------------------------------------------

    /** The list under key, made empty when absent. */
    public JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The first object in list key whose field equals value (compared as text), or null. */
    public JsonObject find(String key, String field, Object value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** A new id, above every id the state holds. */
    public synchronized long nextId() {
        long id = data.has("nextId") ? data.get("nextId").getAsLong() : 10000;
        data.addProperty("nextId", id + 1);
        return id;
    }

    /** The address the app fetches a stored file path from (its trainUploadFileDomain). */
    public String filesUrl() {
        return domain + "/files";
    }

    // ---- one request -------------------------------------------------------------------------------------

    public static class Call {
        public final StubServer server;
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> cookies = new LinkedHashMap<String, String>();
        /** Multipart file parts: part name to {file name, bytes}. */
        public final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();
        public byte[] body = new byte[0];
        private final Map<String, String> setCookies = new LinkedHashMap<String, String>();

        Call(StubServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            // Every Cookie header: xUtils sends its own (often empty) one before the app's.
            for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", new java.util.ArrayList<String>())) {
                for (String part : cookie.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
            body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String mark = "--" + boundary;
            int at = text.indexOf(mark);
            while (at >= 0) {
                int start = at + mark.length();
                if (text.startsWith("--", start)) {
                    break;
                }
                int headEnd = text.indexOf("\r\n\r\n", start);
                int next = text.indexOf("\r\n" + mark, headEnd);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = text.substring(start, headEnd);
                String name = between(head, "name=\"", "\"");
                String fileName = between(head, "filename=\"", "\"");
                byte[] value = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    // Later parts of a name already taken (a list of files) are kept as name#<n>
                    files.put(files.containsKey(name) ? name + "#" + files.size() : name, new Object[]{fileName, value});
                } else if (name != null) {
                    params.put(name, new String(value, StandardCharsets.UTF_8));
                }
                at = next + 2;
            }
        }

        private static String between(String text, String from, String to) {
            int a = text.indexOf(from);
            if (a < 0) {
                return null;
            }
            int b = text.indexOf(to, a + from.length());
            return b < 0 ? null : text.substring(a + from.length(), b);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String otherwise) {
            String v = params.get(name);
            return v == null ? otherwise : v;
        }

        public long longParam(String name, long otherwise) {
            String v = params.get(name);
            try {
                return v == null || v.isEmpty() ? otherwise : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The asked page, page.currentPage (1 when absent). */
        public int page() {
            return (int) Math.max(1, longParam("page.currentPage", 1));
        }

        /** The user of this request's session, or null when none is logged in. */
        public JsonObject user() {
            String session = cookies.get("JSESSIONID");
            Long id = session == null ? null : server.sessions.get(session);
            return id == null ? null : server.find("users", "id", id);
        }

        /** Starts a session for the user and sets the cookies the app reads. */
        public void login(JsonObject user) {
            String session = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
            server.sessions.put(session, user.get("id").getAsLong());
            setCookie("JSESSIONID", session);
            setCookie("isLogin", "1");
            setCookie("isTea", user.get("identity").getAsString());
            setCookie("loginName", user.get("loginName").getAsString());
            // A new request-id: the app's pages reload what depends on the user when it changes.
            setCookie("request-id", String.valueOf(System.currentTimeMillis()));
        }

        /** Ends the session. */
        public void logout() {
            String session = cookies.get("JSESSIONID");
            if (session != null) {
                server.sessions.remove(session);
            }
            setCookie("isLogin", "0");
        }

        /** A plain name=value cookie, without attributes (the app stores each part of a Set-Cookie). */
        public void setCookie(String name, String value) {
            setCookies.put(name, value);
        }

        /** True when the app's own HTTP clients ask, false for a WebView page (its agent ends with the app id). */
        public boolean fromApi() {
            String agent = exchange.getRequestHeaders().getFirst("User-Agent");
            return agent != null && (agent.startsWith("Android ") || !agent.contains("Mozilla"));
        }

        void send(Object answer) throws IOException {
            Reply reply;
            if (answer instanceof Reply) {
                reply = (Reply) answer;
            } else if (answer instanceof JsonElement) {
                reply = new Reply(200, "application/json;charset=UTF-8",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                reply = new Reply(200, "application/octet-stream", (byte[]) answer);
            } else {
                reply = new Reply(200, "text/plain;charset=UTF-8", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, String> c : setCookies.entrySet()) {
                exchange.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue());
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equals(method);
            exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A file's bytes with HEAD and Range (one range, bytes=a-b or a-) answered. */
    public static Reply file(Call call, byte[] bytes, String type) {
        String range = call.exchange.getRequestHeaders().getFirst("Range");
        Reply reply;
        if (range != null && range.startsWith("bytes=") && bytes.length > 0) {
            String[] ab = range.substring(6).split("-", -1);
            long from = ab[0].isEmpty() ? bytes.length - Long.parseLong(ab[1]) : Long.parseLong(ab[0]);
            long to = ab[0].isEmpty() || ab[1].isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(ab[1]), bytes.length - 1);
            if (from >= bytes.length || from > to) {
                reply = new Reply(416, type, new byte[0]);
                reply.headers.put("Content-Range", "bytes */" + bytes.length);
                return reply;
            }
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(bytes, (int) from, part, 0, part.length);
            reply = new Reply(206, type, part);
            reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        } else {
            reply = new Reply(200, type, bytes);
        }
        reply.headers.put("Accept-Ranges", "bytes");
        if ("HEAD".equals(call.method)) {
            reply.headers.put("Content-Length", String.valueOf(bytes.length));
        }
        return reply;
    }

    /** A content type from a file name. */
    public static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html;charset=UTF-8";
        if (n.endsWith(".json")) return "application/json;charset=UTF-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
