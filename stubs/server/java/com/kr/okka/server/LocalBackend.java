/*
 * Serves the routes that the feature classes register in the constructor, stored and bundled
 * images, admin hooks that tests call, and a JSON tree in place of Firebase, all through one serve
 * method. Route handlers and admin events run one at a time under the Store's lock. When another
 * class loader already started the server, this instance has no Store, and its test helpers reach
 * that server over HTTP through /admin instead.
 */
package com.kr.okka.server;

// Local replacement of the app's HTTP backend (HEAD, HEAD_IMG, HEAD_CRM) and of the Firebase Realtime
// Database server, on a loopback port; every answer is computed from the Store and the request.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class LocalBackend {

    /** System properties read by Constants (HEAD, HEAD_IMG, HEAD_CRM) and by the Firebase client stand-in. */
    public static final String HEAD = "okka.head", HEAD_IMG = "okka.head_img", HEAD_CRM = "okka.head_crm",
            FIREBASE = "okka.firebase";

    private static LocalBackend running;

    /** http://127.0.0.1:port */
    public final String base;
    /** Null when the server runs in another class loader of this JVM (Robolectric sandboxes): then calls go over HTTP. */
    public final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static class Route {
        final boolean open;
        final Handler handler;

        Route(boolean open, Handler handler) {
            this.open = open;
            this.handler = handler;
        }
    }

    /**
     * Starts the backend once per JVM on a free loopback port (or hands back the one already running)
     * and points the app at it through the system properties. Call it before any app class reads
     * Constants.
     */
    public static LocalBackend start() {
        synchronized (System.getProperties()) {
            if (running != null) return running;
            String base = System.getProperty(HEAD) == null ? null : System.getProperty(HEAD).replaceFirst("/api/$", "");
            running = base != null && System.getProperty(FIREBASE) != null ? new LocalBackend(base, null) : start(0);
            return running;
        }
    }

    /** Starts a server on the port (0: a free one) and sets the system properties. */
    public static LocalBackend start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            LocalBackend backend = new LocalBackend("http://127.0.0.1:" + http.getAddress().getPort(), new Store());
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-backend");
                t.setDaemon(true);
                return t;
            }));
            http.createContext("/", backend::serve);
            // started from a daemon thread, so the server's dispatcher is a daemon too and never keeps a test JVM alive
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(HEAD, backend.base + "/api/");
            System.setProperty(HEAD_IMG, backend.base + "/storage/");
            System.setProperty(HEAD_CRM, backend.base + "/crm/");
            System.setProperty(FIREBASE, backend.base + "/firebase/");
            return backend;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("local backend did not start", e);
        }
    }

    /** Runs the backend alone: java -cp ... com.kr.okka.server.LocalBackend [port] */
    public static void main(String[] args) throws Exception {
        LocalBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Local backend: " + backend.base + "/api/ (Firebase: " + backend.base + "/firebase/)");
        Thread.currentThread().join();
    }

    private LocalBackend(String base, Store store) {
        this.base = base;
        this.store = store;
        if (store == null) return;
        Accounts.register(this);
        Workers.register(this);
        Profiles.register(this);
        Wallet.register(this);
        Favourites.register(this);
        Notices.register(this);
        Settings.register(this);
        Chat.register(this);
        Jobs.register(this);
        Discovery.register(this);
        Boards.register(this);
        BoardFlow.register(this);
    }

    // ---- what tests use ------------------------------------------------------------------------

    /** Back to the seed data file (users, catalogues, Firebase tree); tokens, OTPs and messages are dropped. */
    public void reseed() {
        if (store != null) store.reseed();
        else admin("reseed", "");
    }

    /** The last OTP the backend "sent" to the phone number, or null. */
    public String lastOtp(String phone) {
        return store != null ? store.lastOtp(phone) : admin("otp", phone);
    }

    /** The last other text message (new password, new passcode) "sent" to the phone number, or null. */
    public String lastSms(String phone) {
        return store != null ? store.lastSms(phone) : admin("sms", phone);
    }

    /**
     * Has the backend raise what its job, board, tip and chat endpoints raise for a user, as those
     * endpoints do through Notify: what = "event" (type "job"|"board", id = the job or board; texts of the
     * kind "<type>_update"), "tip" (id = the customer who tips the worker user), "chat" or "chatBoard" (id = the text).
     */
    public void raise(String what, int userId, String type, Object id) {
        if (store != null) synchronized (store) {
            raise(store, what, userId, type, "" + id);
        }
        else try {
            new URL(base + "/admin/event?what=" + what + "&user=" + userId + "&type=" + type + "&id="
                    + java.net.URLEncoder.encode("" + id, "UTF-8")).openConnection().getInputStream().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void raise(Store s, String what, int userId, String type, String id) {
        if (what.equals("event")) Notify.event(s, userId, type, id, type + "_update");
        else if (what.equals("tip")) Notify.tip(s, Integer.parseInt(id), userId, 100);
        else if (what.equals("chat")) Notify.chat(s, userId, id);
        else Notify.chatBoard(s, userId, id);
    }

    private String admin(String what, String phone) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/admin/" + what + "?phone="
                    + java.net.URLEncoder.encode(phone, "UTF-8")).openConnection();
            String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return c.getResponseCode() == 204 || body.isEmpty() ? null : body;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- routing -------------------------------------------------------------------------------

    /** An endpoint that needs a signed-in user (Authorization: Bearer <token>); path as the app calls it, e.g. "/api/auth/profile". */
    public void route(String path, Handler handler) {
        routes.put(path, new Route(false, handler));
    }

    /** An endpoint called before sign-in. */
    public void open(String path, Handler handler) {
        routes.put(path, new Route(true, handler));
    }

    /** An image URL the app loads as it is (HEAD_IMG + the stored relative path), or "". */
    public String imageUrl(String relative) {
        return relative == null || relative.isEmpty() ? "" : base + "/storage/" + relative;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/firebase/") || path.equals("/firebase")) {
                firebase(ex, path.substring("/firebase".length()));
            } else if (path.startsWith("/storage/")) {
                byte[] uploaded = store.file(path.substring("/storage/".length()));
                try (InputStream file = Store.class.getResourceAsStream(path)) {
                    if (uploaded != null) send(ex, 200, uploaded, "image/jpeg");
                    else if (file == null) send(ex, 404, "");
                    else send(ex, 200, file.readAllBytes(), "image/png");
                }
            } else if (path.equals("/admin/event")) {
                synchronized (store) {
                    raise(store, query(ex, "what"), Integer.parseInt(query(ex, "user")), query(ex, "type"), query(ex, "id"));
                }
                send(ex, 204, "");
            } else if (path.startsWith("/admin/")) {
                String phone = query(ex, "phone");
                String answer = path.equals("/admin/reseed") ? reseedAndSay() : path.equals("/admin/otp") ? store.lastOtp(phone)
                        : path.equals("/admin/sms") ? store.lastSms(phone) : null;
                send(ex, answer == null ? 204 : 200, answer == null ? "" : answer);
            } else {
                Route route = routes.get(path);
                Reply reply;
                if (route == null) {
                    reply = Reply.error(404, "not_found");
                } else {
                    Req req = new Req(ex.getRequestMethod(), path, body(ex), store.userForAuthorization(ex.getRequestHeaders().getFirst("Authorization")));
                    if (!route.open && req.user == null) reply = Reply.error(401, "unauthenticated");
                    else synchronized (store) {
                        reply = route.handler.handle(req);
                    }
                }
                send(ex, reply.code, reply.body.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Reply.error(500, "server_error").body.toString());
        } finally {
            ex.close();
        }
    }

    private String reseedAndSay() {
        store.reseed();
        return "reseeded";
    }

    /** The Firebase tree over REST: GET and PUT a path; GET /firebase/.wait?since=N waits for a change after version N. */
    private void firebase(HttpExchange ex, String path) throws Exception {
        // Unlike the Firebase Realtime Database REST API, where paths end in .json and changes
        // stream as server-sent events, this tree takes plain paths and offers a long poll at
        // /.wait that answers with a version number.
        if (path.equals("/.wait")) {
            String since = query(ex, "since");
            send(ex, 200, "" + store.awaitChange(since.isEmpty() ? -1 : Long.parseLong(since), 20000));
        } else if (ex.getRequestMethod().equals("PUT")) {
            store.writeNode(path, JsonParser.parseString(read(ex)));
            send(ex, 200, store.readNode(path).toString());
        } else {
            send(ex, 200, store.readNode(path).toString());
        }
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(key)) return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
        }
        return "";
    }

    private static String read(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** A JSON body as it is; a form body (postForm) as an object of strings; nothing as {}. */
    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = read(ex).trim();
        if (text.isEmpty()) return new JsonObject();
        if (text.startsWith("{")) return JsonParser.parseString(text).getAsJsonObject();
        JsonObject form = new JsonObject();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            form.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, body.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (bytes.length == 0) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- request and answer --------------------------------------------------------------------

    public static class Req {
        public final String method, path;
        public final JsonObject body;
        /** The token's owner; null on an open endpoint called without a valid token. */
        public final JsonObject user;

        Req(String method, String path, JsonObject body, JsonObject user) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.user = user;
        }

        /** A body field as text (the app sends ids as ints or strings, Editables as strings); "" when absent. */
        public String str(String key) {
            return Store.text(body.get(key)).trim();
        }

        public int userId() {
            return user.get("id").getAsInt();
        }
    }

    /** An answer: the HTTP status and the JSON envelope {status, message, data} plus any top-level keys. */
    public static class Reply {
        public final int code;
        public final JsonObject body = new JsonObject();

        private Reply(int code, boolean status, String message, JsonElement data) {
            this.code = code;
            body.addProperty("status", status);
            body.addProperty("message", message);
            if (data != null) body.add("data", data);
        }

        public static Reply ok(JsonElement data) {
            return ok("success", data);
        }

        public static Reply ok(String message, JsonElement data) {
            return new Reply(200, true, message, data == null ? new JsonPrimitive("") : data);
        }

        /** A refusal the app reads from a 2xx body: status false with the reason. */
        public static Reply fail(String message) {
            return new Reply(200, false, message, new JsonPrimitive(""));
        }

        /** A non-2xx answer; 401 only for a missing or unknown token. */
        public static Reply error(int code, String message) {
            return new Reply(code, false, message, null);
        }

        public Reply with(String key, JsonElement value) {
            body.add(key, value);
            return this;
        }

        public Reply with(String key, String value) {
            body.addProperty(key, value);
            return this;
        }
    }
}
