// Stand-in for the app's server, which cannot be had: an HTTPS server on localhost with its own
// self-signed certificate (server.p12; trust.p12 holds it for the clients). It keeps its state in
// memory, seeded from the data files in seed/ (core.json: users, schools, courses, students,
// assignments, grades; one file per area for the rest), and answers the app's calls with the JSON field names the app's
// models map. Every call but the three sign-in ones needs a valid authToken header (401 without).
// It starts in-process for the tests and the start command (start()), or by itself (main).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class StandInServer {

    /** The parts of the server, one per area of the app; each registers its calls. */
    private static final Routes[] AREAS = {
            new AuthRoutes(),
            // home
            new HomeRoutes(),
            // assignments
            new AssignmentRoutes(),
            // grading and gradebook
            new GradingRoutes(),
            // attendance
            new AttendanceRoutes(),
            // student information
            new StudentRoutes(),
            // mail
            new MailRoutes(),
    };

    /** A part of the server: registers its calls. */
    interface Routes {
        void register(StandInServer server);
    }

    /** Answers one call; returns the JSON body (a JsonElement or any object Gson writes), or a Reply. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An answer other than 200 with JSON. */
    static final class Reply {
        final int code;
        final byte[] body;
        final String contentType;

        Reply(int code, byte[] body, String contentType) {
            this.code = code;
            this.body = body;
            this.contentType = contentType;
        }
    }

    /** Thrown by a handler to answer with an error status and {"message": ...}. */
    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request, as the handlers see it. */
    static final class Call {
        final String method;
        final Map<String, String> vars;
        final Map<String, String> query;
        final String body;
        final JsonObject user;
        /** The query string as sent, for a call that decodes a parameter form-style ("+" a space). */
        String rawQuery;

        Call(String method, Map<String, String> vars, Map<String, String> query, String body, JsonObject user) {
            this.method = method;
            this.vars = vars;
            this.query = query;
            this.body = body;
            this.user = user;
        }

        String var(String name) {
            return vars.get(name);
        }

        String param(String name) {
            return query.get(name);
        }

        /** A field of the form-encoded body. */
        String formField(String name) {
            return query(body).get(name);
        }

        String required(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) throw new Failure(400, "Missing parameter " + name);
            return v;
        }

        JsonElement json(String queryName) {
            return JsonParser.parseString(required(queryName));
        }

        JsonElement bodyJson() {
            return JsonParser.parseString(body);
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean open;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, boolean open, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.open = open;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StandInServer running;

    private final List<Route> routes = new ArrayList<>();
    private final SSLServerSocket socket;
    /** The seed folder; the server's other files (such as images/) are beside it. */
    final File seed;
    /** The state: the seed files' content, changed by the calls. */
    JsonObject data;
    /** Signed-in sessions: authToken to userId. */
    final Map<String, String> tokens = new HashMap<>();
    /** One-time sign-in codes: code to userId. */
    final Map<String, String> codes = new HashMap<>();

    private StandInServer(int port, File dir) throws Exception {
        seed = new File(dir, "seed");
        load();
        for (Routes area : AREAS) area.register(this);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        socket = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("localhost"));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Starts the server once for this JVM on a free port; points the app at it; returns its URL. */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new StandInServer(0, new File(System.getProperty("standin.dir", "stubs/server")));
            } catch (Exception e) {
                throw new IllegalStateException("The stand-in server did not start", e);
            }
        }
        String url = running.url();
        System.setProperty("skedula.server", url);
        return url;
    }

    /** Drops every change and session: the state is the seed files' again. */
    public static synchronized void reset() {
        running.load();
    }

    /** The running server, for tests that look at its state. */
    public static StandInServer get() {
        return running;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        running = new StandInServer(port, new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Stand-in server at " + running.url() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    String url() {
        return "https://localhost:" + socket.getLocalPort() + "/";
    }

    /** host:port, as the sign-in call's authServer. */
    String authority() {
        return "localhost:" + socket.getLocalPort();
    }

    /** Reads every seed file; arrays of the same name in several files are joined. */
    synchronized void load() {
        data = new JsonObject();
        File[] files = seed.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) throw new IllegalStateException("No seed files in " + seed);
        java.util.Arrays.sort(files);
        for (File file : files) {
            JsonObject part;
            try {
                part = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                if (data.has(e.getKey()) && e.getValue().isJsonArray()) data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                else data.add(e.getKey(), e.getValue());
            }
        }
        tokens.clear();
        codes.clear();
    }

    /** Registers a call; {name} in the path matches one path segment. */
    void route(String method, String path, Handler handler) {
        route(method, path, false, handler);
    }

    /** Registers a call that needs no signed-in user. */
    void openRoute(String method, String path, Handler handler) {
        route(method, path, true, handler);
    }

    private void route(String method, String path, boolean open, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, open, handler));
    }

    // ---- helpers for the areas

    JsonArray array(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The element of a top-level array whose field has the value, or null. */
    JsonObject find(String arrayName, String field, String value) {
        for (JsonElement e : array(arrayName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    JsonObject findOr404(String arrayName, String field, String value) {
        JsonObject o = find(arrayName, field, value);
        if (o == null) throw new Failure(404, "No " + arrayName + " " + value);
        return o;
    }

    /** A field's text, or null when the object has none. */
    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * The course, or the member courses of the classroom, that the call's {id} names (kind:
     * "courses" or "classrooms"); 404 when one is not at the call's school.
     */
    List<JsonObject> coursesOf(Call call, String kind) {
        String id = call.var("id");
        List<JsonObject> courses = new ArrayList<>();
        if (kind.equals("courses")) {
            courses.add(findOr404("courses", "courseId", id));
        } else {
            for (JsonElement c : findOr404("classrooms", "classroomId", id).getAsJsonArray("courses")) {
                courses.add(findOr404("courses", "courseId", c.getAsString()));
            }
        }
        for (JsonObject course : courses) {
            if (!call.var("schoolId").equals(str(course, "_schoolId"))) {
                throw new Failure(404, "No " + kind + " " + id + " at this school");
            }
        }
        return courses;
    }

    /** A copy of a stored object for an answer: fields whose name starts with "_" are the server's own. */
    static JsonObject publicCopy(JsonObject stored) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : stored.entrySet()) {
            if (!e.getKey().startsWith("_")) copy.add(e.getKey(), e.getValue().deepCopy());
        }
        return copy;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    // ---- HTTP

    /**
     * Answers one request of a connection, then closes it. Requests are read here, not by the JDK's
     * HttpServer, which refuses request lines with characters such as { and [ that the app's OkHttp
     * leaves raw in a query string (a JSON value as a parameter).
     */
    private void serve(Socket client) {
        try (Socket c = client; InputStream in = new BufferedInputStream(c.getInputStream());
             OutputStream out = c.getOutputStream()) {
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            byte[] requestBody = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            int q = request[1].indexOf('?');
            String path = (q < 0 ? request[1] : request[1].substring(0, q)).replaceAll("^/+", "").replaceAll("/+$", "");
            answer(out, request[0], path, q < 0 ? null : request[1].substring(q + 1), headers.get("authtoken"),
                    new String(requestBody, StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            // a broken or malformed request: nothing to answer
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) throw new EOFException();
            if (b != '\r') s.append((char) b);
        }
        return s.toString();
    }

    private void answer(OutputStream out, String method, String path, String rawQuery, String token, String requestBody)
            throws IOException {
        int code;
        byte[] body;
        String type = "application/json";
        try {
            Object result = dispatch(method, path, rawQuery, token, requestBody);
            if (result instanceof Reply) {
                Reply reply = (Reply) result;
                code = reply.code;
                body = reply.body;
                type = reply.contentType;
            } else {
                code = 200;
                body = GSON.toJson(result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            code = f.code;
            body = GSON.toJson(obj("message", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = GSON.toJson(obj("message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        out.write(("HTTP/1.1 " + code + (code < 400 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    private Object dispatch(String method, String path, String rawQuery, String token, String body) throws Exception {
        boolean pathFound = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathFound = true;
            if (!route.method.equals(method)) continue;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < route.names.size(); i++) vars.put(route.names.get(i), decode(m.group(i + 1)));
            JsonObject user;
            synchronized (this) {
                user = signedInUser(token);
            }
            if (user == null && !route.open) throw new Failure(401, "Not signed in");
            Call call = new Call(method, vars, query(rawQuery), body, user);
            call.rawQuery = rawQuery;
            synchronized (this) {
                return route.handler.handle(call);
            }
        }
        throw new Failure(pathFound ? 405 : 404, "No call " + method + " " + path);
    }

    private JsonObject signedInUser(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) q.put(decode(pair), "");
            else q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    /** Percent-decoding as OkHttp encodes: "+" stays a plus sign. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
