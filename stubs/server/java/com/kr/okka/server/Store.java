package com.kr.okka.server;

// Local test backend (not the real one): its in-memory state, seeded from backend-seed.json beside it,
// plus the Firebase tree that the app's Firebase client stand-in reads and writes over HTTP.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    static final String SEED = "/backend-seed.json";
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Every table of the seed file by its name (users, ledger, sex, provinces, ...); endpoints add their own. */
    private JsonObject db;
    /** Further seed files (one per group of endpoints), merged into the tables at each reseed. */
    private final List<String> seeds = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** Last OTP and last other text message "sent" to each phone number. */
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    /** Uploaded images by their path under /storage/. */
    private final Map<String, byte[]> files = new HashMap<>();

    private final Object treeLock = new Object();
    private JsonObject tree;
    private long version;

    Store() {
        reseed();
    }

    /** Back to the seed file: users, catalogues, Firebase tree; tokens and messages are dropped. */
    public synchronized void reseed() {
        db = load(SEED);
        for (String seed : seeds) merge(db, load(seed));
        tokens.clear();
        otps.clear();
        sms.clear();
        files.clear();
        JsonElement fb = db.remove("firebase");
        synchronized (treeLock) {
            tree = fb != null && fb.isJsonObject() ? fb.getAsJsonObject() : new JsonObject();
            version++;
            treeLock.notifyAll();
        }
    }

    /**
     * Adds a seed file of a group of endpoints (a resource beside backend-seed.json): its tables are
     * appended to those of the same name, its objects (such as "firebase") merged, now and at each reseed.
     */
    public synchronized void seed(String resource) {
        seeds.add(resource);
        merge(db, load(resource));
        JsonElement fb = db.remove("firebase");
        if (fb != null && fb.isJsonObject()) synchronized (treeLock) {
            merge(tree, fb.getAsJsonObject());
            version++;
            treeLock.notifyAll();
        }
    }

    private static JsonObject load(String resource) {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException(resource + " is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement have = into.get(e.getKey());
            if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
            else if (have != null && have.isJsonObject() && e.getValue().isJsonObject()) merge(have.getAsJsonObject(), e.getValue().getAsJsonObject());
            else into.add(e.getKey(), e.getValue());
        }
    }

    // ---- tables --------------------------------------------------------------------------------

    public synchronized JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The row whose key equals the value, compared as text (ids arrive as ints or strings). */
    public synchronized JsonObject find(String table, String key, Object value) {
        if (value == null) return null;
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && !row.get(key).isJsonNull() && text(row.get(key)).equals(value.toString().trim())) return row;
        }
        return null;
    }

    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    public JsonObject user(Object id) {
        return find("users", "id", id);
    }

    /** The account a phone number signs in to (deleted ones included; callers check "deleted"). */
    public synchronized JsonObject userByPhone(String phone) {
        JsonObject deleted = null;
        for (JsonElement e : table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!text(u.get("mobile")).equals(phone == null ? "" : phone.trim())) continue;
            if (!flag(u, "deleted")) return u;
            deleted = u;
        }
        return deleted;
    }

    // ---- sessions and messages -----------------------------------------------------------------

    public synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsInt());
        return token;
    }

    /** The signed-in user for an Authorization header ("Bearer <token>"), or null. */
    public synchronized JsonObject userForAuthorization(String header) {
        if (header == null) return null;
        String token = header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim();
        Integer id = tokens.get(token);
        JsonObject user = id == null ? null : user(id);
        return user == null || flag(user, "deleted") ? null : user;
    }

    public synchronized void dropTokens(int userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    public synchronized String sendOtp(String phone) {
        String otp = digits(6);
        otps.put(phone, otp);
        return otp;
    }

    public synchronized String lastOtp(String phone) {
        return otps.get(phone);
    }

    /** Checks the last OTP of a phone; a right one is used up. */
    public synchronized boolean useOtp(String phone, String otp) {
        if (otp == null || !otp.equals(otps.get(phone))) return false;
        otps.remove(phone);
        return true;
    }

    public synchronized void sendSms(String phone, String text) {
        sms.put(phone, text);
    }

    public synchronized String lastSms(String phone) {
        return sms.get(phone);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    // ---- uploaded images -----------------------------------------------------------------------

    /** Keeps an image the app uploads as base64 text; its path under /storage/ (for imageUrl), or "" when it is no image. */
    public synchronized String saveImage(String folder, String base64) {
        byte[] bytes;
        try {
            bytes = java.util.Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        } catch (IllegalArgumentException e) {
            return "";
        }
        if (bytes.length == 0) return "";
        String path = folder + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        files.put(path, bytes);
        return path;
    }

    /** An uploaded image by its path under /storage/, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---- values derived from the tables --------------------------------------------------------

    /** Credits left: the sum of the user's ledger entries. */
    public synchronized int credits(int userId) {
        return sumLedger(userId, null);
    }

    public synchronized int sumLedger(int userId, String type) {
        int sum = 0;
        for (JsonElement e : table("ledger")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("user_id").getAsInt() == userId && (type == null || type.equals(text(t.get("type")))))
                sum += t.get("amount").getAsInt();
        }
        return sum;
    }

    /** A ledger entry (amount signed: + in, - out) of the given type; other keys (remark, ref_id...) may be added to it. */
    public synchronized JsonObject addLedger(int userId, String type, int amount) {
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId("ledger"));
        t.addProperty("user_id", userId);
        t.addProperty("type", type);
        t.addProperty("amount", amount);
        t.addProperty("created_at", now());
        table("ledger").add(t);
        return t;
    }

    /** Moves credit between two users as one ledger entry each; false (nothing moved) when the payer has too little. */
    public synchronized boolean pay(int from, int to, int amount, String type) {
        if (amount <= 0 || credits(from) < amount) return false;
        addLedger(from, type, -amount).addProperty("other_id", to);
        addLedger(to, type, amount).addProperty("other_id", from);
        return true;
    }

    /** Reviews received: {count, score out of 10} (a good review counts 10, a normal one 5, a bad one 0). */
    public synchronized double[] reviews(int userId) {
        int n = 0;
        double total = 0;
        for (JsonElement e : table("reviews")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("user_id").getAsInt() == userId) {
                n++;
                total += (3 - r.get("point").getAsDouble()) * 5;
            }
        }
        return new double[]{n, n == 0 ? 0 : total / n};
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** Great-circle distance in km between two points. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String age(String birthdate) {
        try {
            return "" + Period.between(LocalDate.parse(birthdate), LocalDate.now()).getYears();
        } catch (Exception e) {
            return "";
        }
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
    }

    // ---- Firebase tree -------------------------------------------------------------------------

    static String[] segments(String path) {
        String p = path == null ? "" : path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    /** The value at a path of the Firebase tree (a copy), or JsonNull. */
    public JsonElement readNode(String path) {
        synchronized (treeLock) {
            JsonElement node = tree;
            for (String s : segments(path)) {
                if (!node.isJsonObject() || !node.getAsJsonObject().has(s)) return JsonNull.INSTANCE;
                node = node.getAsJsonObject().get(s);
            }
            return node.deepCopy();
        }
    }

    /**
     * Writes a node of the Firebase tree, as the real backend does after its own changes (and as the
     * client stand-in's setValue does). Null or an empty object removes it; listeners see the change.
     */
    public void writeNode(String path, JsonElement value) {
        String[] seg = segments(path);
        boolean remove = value == null || value.isJsonNull() || (value.isJsonObject() && value.getAsJsonObject().size() == 0);
        synchronized (treeLock) {
            if (seg.length == 0) {
                tree = remove || !value.isJsonObject() ? new JsonObject() : value.getAsJsonObject().deepCopy();
            } else {
                JsonObject[] parents = new JsonObject[seg.length];
                JsonObject node = tree;
                for (int i = 0; i < seg.length - 1; i++) {
                    parents[i] = node;
                    JsonElement next = node.get(seg[i]);
                    if (next == null || !next.isJsonObject()) {
                        if (remove) return;
                        next = new JsonObject();
                        node.add(seg[i], next);
                    }
                    node = next.getAsJsonObject();
                }
                parents[seg.length - 1] = node;
                if (remove) {
                    node.remove(seg[seg.length - 1]);
                    for (int i = seg.length - 1; i > 0 && parents[i].size() == 0; i--) parents[i - 1].remove(seg[i - 1]);
                } else {
                    // The value is stored exactly as given, so null members or empty objects
                    // nested inside it stay in this tree, whereas the Firebase Realtime Database
                    // never stores null or empty children and drops them when the value is
                    // written.
                    node.add(seg[seg.length - 1], value.deepCopy());
                }
            }
            version++;
            treeLock.notifyAll();
        }
    }

    /** Waits up to the timeout for the tree to change after the given version; returns the version. */
    public long awaitChange(long since, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (treeLock) {
            while (version == since) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) break;
                treeLock.wait(left);
            }
            return version;
        }
    }
}
