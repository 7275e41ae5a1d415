package com.google.firebase.database;

// Stand-in for the Firebase Realtime Database client: talks to the tree kept by the local backend
// (base URL in the system property okka.firebase), writes through, and tells the listeners of every
// change: a daemon thread waits on the backend for changes, and callbacks arrive on the main thread.

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class Repo {

    static final String PROPERTY = "okka.firebase";
    private static final String TAG = "FirebaseStandIn";

    private static class Registration {
        final String path;
        final Object listener;
        JsonElement last;
        boolean primed;
        volatile boolean active = true;

        Registration(String path, Object listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private Thread watcher;
    private volatile boolean closed;

    // ---- tree over HTTP ------------------------------------------------------------------------

    private static String base() {
        return System.getProperty(PROPERTY);
    }

    private static String request(String method, String url, String body, int timeoutMillis) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(5000);
        c.setReadTimeout(timeoutMillis);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** The backend URL of a path, each key percent-encoded. */
    private static String url(String path) throws IOException {
        StringBuilder sb = new StringBuilder(base());
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (sb.charAt(sb.length() - 1) != '/') sb.append('/');
            sb.append(java.net.URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }

    private static JsonElement fetch(String path) throws IOException {
        return JsonParser.parseString(request("GET", url(path), null, 10000));
    }

    /** setValue: the write goes to the backend at once, then listeners here see it. */
    void set(String path, Object value) {
        // With no backend URL, a write is only logged and is lost; the Firebase client keeps it
        // locally and shows it to listeners at once.
        if (base() == null) {
            Log.w(TAG, "no " + PROPERTY + " set: write to /" + path + " dropped");
            return;
        }
        try {
            // The caller's thread waits on this HTTP request for up to 10 seconds, unlike
            // Firebase's setValue, which returns at once and writes in the background.
            request("PUT", url(path), Mapper.toJson(value).toString(), 10000);
        } catch (IOException e) {
            // A failed write is only logged and no caller is told, whereas Firebase fails the
            // write's Task.
            Log.w(TAG, "write to /" + path + " failed", e);
        }
        sync();
    }

    // ---- listeners -----------------------------------------------------------------------------

    void listen(String path, Object listener) {
        registrations.add(new Registration(path, listener));
        sync();
        synchronized (this) {
            if (watcher == null) {
                watcher = new Thread(this::watch, "firebase-stand-in");
                watcher.setDaemon(true);
                watcher.start();
            }
        }
    }

    void unlisten(Object listener) {
        for (Registration r : registrations) {
            if (r.listener == listener) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    /** No more callbacks from this client (a new application took over). */
    void close() {
        closed = true;
        for (Registration r : registrations) r.active = false;
        registrations.clear();
    }

    /** Waits on the backend for each change of the tree, then brings the listeners up to date. */
    private void watch() {
        long version = -1;
        while (!closed) {
            try {
                if (base() == null) {
                    Thread.sleep(500);
                    continue;
                }
                long now = Long.parseLong(request("GET", base() + ".wait?since=" + version, null, 30000).trim());
                if (now != version) {
                    version = now;
                    sync();
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                    return;
                }
            }
        }
    }

    /** Reads the tree once (one consistent state) and posts what changed since each listener last heard. */
    synchronized void sync() {
        if (base() == null || registrations.isEmpty()) return;
        JsonElement tree;
        try {
            tree = fetch("");
        } catch (IOException e) {
            // A failed read skips this round without a word; onCancelled is never called here,
            // while Firebase calls it when a read is refused.
            Log.w(TAG, "read of the tree failed", e);
            return;
        }
        for (Registration r : registrations) {
            if (!r.active) continue;
            JsonElement now = tree;
            for (String key : r.path.split("/")) {
                if (key.isEmpty()) continue;
                now = now.isJsonObject() && now.getAsJsonObject().has(key) ? now.getAsJsonObject().get(key) : JsonNull.INSTANCE;
            }
            if (r.listener instanceof ValueEventListener) {
                if (!r.primed || !now.equals(r.last)) {
                    DataSnapshot snapshot = new DataSnapshot(ref(r.path), now);
                    post(r, () -> ((ValueEventListener) r.listener).onDataChange(snapshot));
                }
            } else {
                childEvents(r, r.primed ? r.last : JsonNull.INSTANCE, now);
            }
            r.last = now;
            r.primed = true;
        }
    }

    private void childEvents(Registration r, JsonElement before, JsonElement now) {
        ChildEventListener l = (ChildEventListener) r.listener;
        JsonObject old = before.isJsonObject() ? before.getAsJsonObject() : new JsonObject();
        JsonObject cur = now.isJsonObject() ? now.getAsJsonObject() : new JsonObject();
        for (String key : sortedKeys(old)) {
            if (!cur.has(key)) {
                DataSnapshot snapshot = new DataSnapshot(ref(r.path).child(key), old.get(key));
                post(r, () -> l.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        for (String key : sortedKeys(cur)) {
            DataSnapshot snapshot = new DataSnapshot(ref(r.path).child(key), cur.get(key));
            String prev = previous;
            if (!old.has(key)) post(r, () -> l.onChildAdded(snapshot, prev));
            else if (!old.get(key).equals(cur.get(key))) post(r, () -> l.onChildChanged(snapshot, prev));
            previous = key;
        }
    }

    private DatabaseReference ref(String path) {
        return new DatabaseReference(this, path);
    }

    private static void post(Registration r, Runnable callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) callback.run();
        });
    }

    // ---- keys ----------------------------------------------------------------------------------

    /** The database's child order: integer keys by value first, then the rest as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = integer(a), y = integer(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static Long integer(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,17})")) return null;
        return Long.parseLong(key);
    }

    static List<String> sortedKeys(JsonObject o) {
        List<String> keys = new ArrayList<>(o.keySet());
        keys.sort(KEY_ORDER);
        return keys;
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastTime;
    private static int counter;

    /** A new child key that sorts after every key pushed before it: time, then a running count, then chance. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        counter = now == lastTime ? counter + 1 : 0;
        lastTime = now;
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--) key.append(PUSH_CHARS.charAt((int) ((now >>> (6 * i)) & 63)));
        // Within one millisecond a 4-character count follows the time; Firebase instead increments
        // the previous key's 12 random characters.
        for (int i = 3; i >= 0; i--) key.append(PUSH_CHARS.charAt((counter >>> (6 * i)) & 63));
        for (int i = 0; i < 8; i++) key.append(PUSH_CHARS.charAt(RANDOM.nextInt(64)));
        return key.toString();
    }
}
