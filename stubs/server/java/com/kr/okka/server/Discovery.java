/*
 * register seeds the store from /seed-discovery.json. The worker list and the search build each
 * row with Workers.detail plus a distance, filter the rows with matches (the list only), sort them
 * with order and cut them with page. The saved filter is one row per customer, made from
 * DEFAULT_FILTER the first time it is read, and the save routes change it in place. Posts, buddies
 * and reviews are read from their tables on each request, so likes and purchases show up at once
 * in post().
 */
package com.kr.okka.server;

// Local test backend: a customer finding workers. The class tiles, the saved filter and sort, the
// worker list (filtered, sorted, paged) and search, a worker's posts, buddies, reviews and review
// hashtags, buying a private post, tips, blocking and reporting a worker.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class Discovery {

    static final int PAGE = 10;

    /** A customer's filter before they save one: full ranges, every "all" on, nothing picked, default order. */
    static final String DEFAULT_FILTER = "{price_start:'0',price_end:'30000',point_start:'0',point_end:'10',age_start:'18',"
            + "age_end:'60',height_start:'140',height_end:'200',weight_start:'30',weight_end:'120',cover_start:'0',cover_end:'100',"
            + "km_start:'0',km_end:'350',is_all_price:'1',is_all_point:'1',is_all_age:'1',is_all_height:'1',is_all_weight:'1',"
            + "is_all_cover:'1',is_all_sex:'1',is_all_property:'1',is_online:'',covid_vaccine:'',location_type:'',sort:'13'}";

    static void register(LocalBackend b) {
        Store s = b.store;
        s.seed("/seed-discovery.json");

        b.route("/api/customer/getClassCustomer", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("credits_remaining", s.credits(req.userId()));
            int[] classes = new int[5];
            for (JsonObject w : workers(s)) classes[workerClass(w)]++;
            for (int c = 1; c <= 4; c++) d.addProperty("class" + c, classes[c]);
            return Reply.ok(d);
        });
        b.route("/api/general/getFilterCustomer", req -> Reply.ok(filterOut(s, filter(s, req.userId()))));
        b.route("/api/general/saveFilterCustomer", req -> {
            JsonObject f = filter(s, req.userId());
            for (Map.Entry<String, JsonElement> e : req.body.entrySet())
                if (e.getValue().isJsonPrimitive() && !e.getKey().equals("id") && !e.getKey().equals("user_id")) f.addProperty(e.getKey(), text(e.getValue()));
            for (String k : new String[]{"provinces", "sex", "property"}) f.add(k, Accounts.ids(req.body.get(k)));
            return Reply.ok(filterOut(s, f));
        });
        b.route("/api/general/saveFilterCustomerSort", req -> {
            if (req.str("sort").isEmpty()) return Reply.fail("sort_required");
            filter(s, req.userId()).addProperty("sort", req.str("sort"));
            return Reply.ok(new JsonObject());
        });
        b.route("/api/general/getProperty", req -> Reply.ok(s.table("properties").deepCopy()));

        b.route("/api/customer/getworkers", req -> {
            int tier = tier(s.credits(req.userId()));
            double[] at = {Boards.decimal(req.str("lat")), Boards.decimal(req.str("lon"))};
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : workers(s)) {
                if (blocked(s, req.userId(), w) || workerClass(w) > tier) continue;
                JsonObject d = row(b, w, req.user, at);
                if (matches(req.body, w, d)) rows.add(d);
            }
            rows.sort(order(req.str("sort")));
            return page(rows, req.str("page"));
        });
        b.route("/api/customer/getWorkersSearch", req -> {
            String key = req.str("key").toLowerCase(Locale.ROOT);
            if (key.isEmpty()) return Reply.fail("key_required");
            double[] at = {Boards.decimal(req.str("lat")), Boards.decimal(req.str("lon"))};
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : workers(s)) {
                String names = (text(w.get("first_name")) + " " + text(w.get("first_name_eng")) + " " + text(w.get("last_name"))).toLowerCase(Locale.ROOT);
                if (!blocked(s, req.userId(), w) && (names.contains(key) || text(w.get("id")).equals(key)))
                    rows.add(row(b, w, req.user, at));
            }
            rows.sort(order(""));
            return page(rows, req.str("page"));
        });

        // a worker's profile page: review hashtags, posts, buddies, reviews
        b.route("/api/general/getHashtagCustomerEstimate", req -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject r : reviewsOf(s, req.str("worker_id")))
                if (r.has("hashtags")) for (JsonElement h : r.getAsJsonArray("hashtags")) counts.merge(text(h), 1, Integer::sum);
            List<String> ids = new ArrayList<>(counts.keySet());
            ids.sort(Comparator.comparing(counts::get).reversed());
            JsonArray out = new JsonArray();
            for (String id : ids) {
                JsonObject h = s.find("hashtags", "id", id);
                if (h == null || text(h.get("hashtag_type")).equals("2")) continue;
                JsonObject e = h.deepCopy();
                int point = h.get("point").getAsInt();
                e.addProperty("hashtag_type", point == 1 ? "1" : point == 3 ? "-1" : "0");
                out.add(e);
            }
            return Reply.ok(out);
        });
        b.route("/api/timeline/gettimeline", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("posts")) {
                JsonObject p = e.getAsJsonObject();
                if (text(p.get("user_id")).equals(req.str("worker_id")) && !flag(p, "deleted")) rows.add(post(b, p, req.userId()));
            }
            rows.sort(Comparator.comparing((JsonObject p) -> text(p.get("post_date"))).thenComparing(p -> p.get("id").getAsInt()).reversed());
            return page(rows, req.str("page"));
        });
        b.route("/api/timeline/gettimelineByID", req -> {
            JsonObject p = s.find("posts", "id", req.str("timeline_id"));
            if (p == null || flag(p, "deleted")) return Reply.fail("post_not_found");
            JsonObject d = post(b, p, req.userId());
            return text(d.get("pay")).equals("0") ? Reply.fail("not_paid") : Reply.ok(d);
        });
        b.route("/api/timeline/Liketimeline", req -> {
            JsonObject p = s.find("posts", "id", req.str("timeline_id"));
            if (p == null || !(req.str("status").equals("1") || req.str("status").equals("-1"))) return Reply.fail("post_not_found");
            JsonObject like = null;
            for (JsonElement e : s.table("post_likes")) {
                JsonObject l = e.getAsJsonObject();
                if (text(l.get("post_id")).equals(text(p.get("id"))) && l.get("user_id").getAsInt() == req.userId()) like = l;
            }
            if (like == null) {
                like = new JsonObject();
                like.addProperty("id", s.nextId("post_likes"));
                like.add("post_id", p.get("id"));
                like.addProperty("user_id", req.userId());
                s.table("post_likes").add(like);
            }
            like.addProperty("like", req.str("status").equals("1"));
            return Reply.ok(post(b, p, req.userId()));
        });
        b.route("/api/timeline/buyPrivateTimeLine", req -> {
            JsonObject p = s.find("posts", "id", req.str("timeline_id"));
            if (p == null || flag(p, "deleted")) return Reply.fail("post_not_found");
            if (!text(post(b, p, req.userId()).get("pay")).equals("0")) return Reply.ok(new JsonObject());
            if (!s.pay(req.userId(), p.get("user_id").getAsInt(), p.get("price").getAsInt(), "private_post")) return Reply.fail("money");
            JsonObject buy = new JsonObject();
            buy.addProperty("id", s.nextId("post_buys"));
            buy.add("post_id", p.get("id"));
            buy.addProperty("user_id", req.userId());
            s.table("post_buys").add(buy);
            return Reply.ok(new JsonObject());
        });
        b.route("/api/buddy/getBuddyByID", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject[] pair : buddies(s, req.str("user_id"))) {
                JsonObject d = Workers.detail(b, pair[1], req.user);
                d.add("id_buddy", pair[0].get("id"));
                out.add(d);
            }
            return Reply.ok(out);
        });
        b.route("/api/buddy/getCountByID", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("all", buddies(s, req.str("user_id")).size());
            return Reply.ok(d);
        });
        b.route("/api/general/reviewListWorker", req -> {
            JsonArray out = new JsonArray();
            List<JsonObject> reviews = reviewsOf(s, req.str("user_id"));
            reviews.sort(Comparator.comparing((JsonObject r) -> text(r.get("created_at"))).reversed());
            for (JsonObject r : reviews) {
                JsonObject row = new JsonObject();
                row.add("id", r.get("id"));
                row.addProperty("point", text(r.get("point")));
                row.addProperty("cover", text(r.get("cover")));
                row.addProperty("created_at", text(r.get("created_at")));
                JsonArray tags = Workers.catalogRows(s, "hashtags", r.get("hashtags"));
                for (JsonElement t : tags)
                    if (text(t.getAsJsonObject().get("hashtag_type")).equals("2")) t.getAsJsonObject().addProperty("detail", text(r.get("comment")));
                row.add("hashtag", tags);
                out.add(row);
            }
            double score = s.reviews((int) Boards.decimal(req.str("user_id")))[1];
            return Reply.ok(out).with("score", new JsonPrimitive(Math.round(score * 10) / 10.0));
        });

        // what a customer does on the profile
        b.route("/api/transaction/givetip", req -> {
            JsonObject w = s.user(req.str("worker_id"));
            int amount;
            try {
                amount = Integer.parseInt(req.str("amount"));
            } catch (NumberFormatException e) {
                return Reply.fail("amount_invalid");
            }
            if (w == null || !text(w.get("user_type")).equals("worker") || amount <= 0) return Reply.fail("amount_invalid");
            if (!s.pay(req.userId(), w.get("id").getAsInt(), amount, "tip")) return Reply.fail("money");
            Notify.tip(s, req.userId(), w.get("id").getAsInt(), amount);
            return Reply.ok(new JsonObject());
        });
        b.route("/api/auth/blockUser", req -> {
            JsonObject w = s.user(req.str("worker_id"));
            if (w == null) return Reply.fail("account_not_found");
            if (!blocked(s, req.userId(), w)) {
                JsonObject k = new JsonObject();
                k.addProperty("id", s.nextId("blocks"));
                k.addProperty("user_id", req.userId());
                k.add("worker_id", w.get("id"));
                k.addProperty("created_at", Store.now());
                s.table("blocks").add(k);
            }
            return Reply.ok(new JsonObject());
        });
        b.route("/api/report/reportWorker", req -> {
            if (s.user(req.str("worker_id")) == null || req.str("message").isEmpty()) return Reply.fail("message_required");
            JsonObject r = new JsonObject();
            r.addProperty("id", s.nextId("reports"));
            r.addProperty("user_id", req.userId());
            r.addProperty("worker_id", Boards.decimal(req.str("worker_id")));
            r.addProperty("message", req.str("message"));
            r.addProperty("created_at", Store.now());
            s.table("reports").add(r);
            return Reply.ok(new JsonObject());
        });
    }

    // ---- the worker list ----------------------------------------------------------------------

    static List<JsonObject> workers(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (text(u.get("user_type")).equals("worker") && !flag(u, "deleted")) out.add(u);
        }
        return out;
    }

    /** The lowest customer class a worker takes (class_customer "1".."4"; "0" or none: every class, counted as 1). */
    static int workerClass(JsonObject w) {
        int c = (int) Boards.decimal(text(w.get("class_customer")));
        return c < 1 || c > 4 ? 1 : c;
    }

    /** The customer's class by credit, as the home screen draws it: under 1000, 5000, 20000, or more. */
    static int tier(int credits) {
        return credits >= 20000 ? 4 : credits >= 5000 ? 3 : credits >= 1000 ? 2 : 1;
    }

    static boolean blocked(Store s, int customerId, JsonObject w) {
        for (JsonElement e : s.table("blocks")) {
            JsonObject k = e.getAsJsonObject();
            if (k.get("user_id").getAsInt() == customerId && text(k.get("worker_id")).equals(text(w.get("id")))) return true;
        }
        return false;
    }

    /** A list row: the worker detail plus the distance ("dis", km) from the customer's location when both are known. */
    static JsonObject row(LocalBackend b, JsonObject w, JsonObject viewer, double[] at) {
        JsonObject d = Workers.detail(b, w, viewer);
        double lat = Boards.decimal(text(w.get("latitude"))), lon = Boards.decimal(text(w.get("longitude")));
        if ((at[0] != 0 || at[1] != 0) && (lat != 0 || lon != 0)) {
            d.addProperty("dis", String.format(Locale.ROOT, "%.2f", Store.km(at[0], at[1], lat, lon)));
        } else {
            d.addProperty("dis", "");
        }
        return d;
    }

    /**
     * The list request's filter: each range unless its "all" is on, the picked sexes, properties and areas, online, vaccine, distance.
     * With no distance the customer's place is unknown (no distance applies), or the worker has none stored: not known to be near.
     */
    static boolean matches(JsonObject q, JsonObject w, JsonObject d) {
        String[][] ranges = {{"price_filter", "is_all_price", text(d.get("minimum_price"))}, {"score_filter", "is_all_point", text(d.get("score"))},
                {"age_filter", "is_all_age", text(d.get("age"))}, {"height_filter", "is_all_height", text(d.get("height"))},
                {"weight_filter", "is_all_weight", text(d.get("weight"))}, {"cover_filter", "is_all_cover", text(d.get("cover"))},
                {"distance_filter", "", text(d.get("dis"))}};
        for (String[] r : ranges) {
            if (text(q.get(r[1])).equals("1") || !q.has(r[0]) || !q.get(r[0]).isJsonObject()) continue;
            boolean unknown = r[0].equals("distance_filter") && r[2].isEmpty();
            if (unknown && Boards.decimal(text(q.get("lat"))) == 0 && Boards.decimal(text(q.get("lon"))) == 0) continue;
            JsonObject range = q.getAsJsonObject(r[0]);
            double v = unknown ? Double.MAX_VALUE : Boards.decimal(r[2]);
            if (!text(range.get("min")).isEmpty() && v < Boards.decimal(text(range.get("min")))) return false;
            if (!text(range.get("max")).isEmpty() && v > Boards.decimal(text(range.get("max")))) return false;
        }
        if (!text(q.get("is_all_sex")).equals("1") && !anyOf(q.get("gender_filter"), w.get("sex_id"))) return false;
        if (!text(q.get("is_all_property")).equals("1") && !anyOf(q.get("property_filter"), w.get("properties"))) return false;
        if (!anyOf(q.get("province_filter"), w.get("provinces"))) return false;
        if (text(q.get("is_online")).equals("1") && !text(w.get("status_online")).equals("1")) return false;
        return text(q.get("vaccine_filter")).isEmpty() || text(q.get("vaccine_filter")).equals(text(w.get("covid_vaccine")));
    }

    /** True when nothing is picked ([{id}] empty) or the worker's value (an id or a list of ids) is one of the picked. */
    static boolean anyOf(JsonElement picked, JsonElement have) {
        JsonArray ids = Accounts.ids(picked);
        if (ids.size() == 0) return true;
        JsonArray values = have != null && have.isJsonArray() ? have.getAsJsonArray() : new JsonArray();
        if (have != null && have.isJsonPrimitive()) values.add(have);
        for (JsonElement id : ids) for (JsonElement v : values) if (text(id).equals(text(v))) return true;
        return false;
    }

    /** The sort codes DialogSort saves; anything else is the default order (recommended, then online, then the longest-standing). */
    static Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> byDefault = Comparator.comparing((JsonObject d) -> !text(d.get("status_recommend")).equals("1"))
                .thenComparing(d -> !text(d.get("is_online")).equals("1")).thenComparing(d -> d.get("id").getAsInt());
        Comparator<JsonObject> first;
        switch (sort) {
            case "15": first = Comparator.comparing(d -> text(d.get("dis")).isEmpty() ? Double.MAX_VALUE : Boards.decimal(text(d.get("dis")))); break;
            case "2": first = by("minimum_price"); break;
            case "3": first = by("minimum_price").reversed(); break;
            case "4": first = by("score").reversed(); break;
            case "5": first = by("num_review").reversed(); break;
            case "7": first = by("age"); break;
            case "8": first = by("age").reversed(); break;
            case "9": first = Comparator.comparing((JsonObject d) -> !text(d.get("is_online")).equals("1"))
                    .thenComparing(Comparator.comparing((JsonObject d) -> text(d.get("online_at"))).reversed()); break;
            case "10": first = Comparator.comparing((JsonObject d) -> text(d.get("created_at"))).reversed(); break;
            case "11": first = by("cover").reversed(); break;
            default: return byDefault;
        }
        return first.thenComparing(byDefault);
    }

    static Comparator<JsonObject> by(String key) {
        return Comparator.comparing(d -> Boards.decimal(text(d.get(key))));
    }

    /** One page of a list (pages from 1); an empty page answers 404, which the app takes as the end of the list. */
    static Reply page(List<JsonObject> rows, String page) {
        int p = Math.max(1, (int) Boards.decimal(page));
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * PAGE; i < Math.min(rows.size(), p * PAGE); i++) out.add(rows.get(i));
        return out.size() == 0 ? Reply.error(404, "data_not_found") : Reply.ok(out);
    }

    // ---- the saved filter ---------------------------------------------------------------------

    /** The customer's saved filter row (table "customer_filters"), made from the defaults at first use. */
    static JsonObject filter(Store s, int userId) {
        JsonObject f = s.find("customer_filters", "user_id", userId);
        if (f == null) {
            f = JsonParser.parseString(DEFAULT_FILTER).getAsJsonObject();
            f.addProperty("id", s.nextId("customer_filters"));
            f.addProperty("user_id", userId);
            for (String k : new String[]{"provinces", "sex", "property"}) f.add(k, new JsonArray());
            s.table("customer_filters").add(f);
        }
        return f;
    }

    /** The filter as GET_FILTER_CUSTOMER answers it: the picked ids as catalogue rows. */
    static JsonObject filterOut(Store s, JsonObject f) {
        JsonObject d = f.deepCopy();
        d.add("provinces", Workers.catalogRows(s, "provinces", f.get("provinces")));
        d.add("sex", Workers.catalogRows(s, "sex", f.get("sex")));
        d.add("property", Workers.catalogRows(s, "properties", f.get("property")));
        return d;
    }

    // ---- posts, buddies, reviews --------------------------------------------------------------

    /** A post as the viewer sees it: counts, the viewer's vote, "pay" "1" when it is public, theirs or bought. */
    static JsonObject post(LocalBackend b, JsonObject p, int viewerId) {
        Store s = b.store;
        String id = text(p.get("id"));
        JsonObject d = new JsonObject();
        d.add("id", p.get("id"));
        d.addProperty("user_id", text(p.get("user_id")));
        d.addProperty("post_type", text(p.get("post_type")));
        d.addProperty("post_detail", text(p.get("detail")));
        d.addProperty("post_date", text(p.get("created_at")));
        d.addProperty("updated_at", text(p.has("updated_at") ? p.get("updated_at") : p.get("created_at")));
        d.addProperty("status", "1");
        d.addProperty("price", text(p.get("price")).isEmpty() ? "0" : text(p.get("price")));
        int likes = 0, unlikes = 0;
        Boolean mine = null;
        for (JsonElement e : s.table("post_likes")) {
            JsonObject l = e.getAsJsonObject();
            if (!text(l.get("post_id")).equals(id)) continue;
            if (flag(l, "like")) likes++;
            else unlikes++;
            if (l.get("user_id").getAsInt() == viewerId) mine = flag(l, "like");
        }
        d.addProperty("cnt_like", "" + likes);
        d.addProperty("cnt_unlike", "" + unlikes);
        d.addProperty("is_like", Boolean.TRUE.equals(mine));
        d.addProperty("is_unlike", Boolean.FALSE.equals(mine));
        boolean paid = !text(p.get("post_type")).equals("2") || text(p.get("user_id")).equals("" + viewerId);
        for (JsonElement e : s.table("post_buys"))
            if (text(e.getAsJsonObject().get("post_id")).equals(id) && e.getAsJsonObject().get("user_id").getAsInt() == viewerId) paid = true;
        d.addProperty("pay", paid ? "1" : "0");
        JsonArray photos = new JsonArray();
        String first = "";
        if (p.has("photos")) for (JsonElement ph : p.getAsJsonArray("photos")) {
            String path = text(ph);
            if (first.isEmpty()) first = path.startsWith("http") ? path.replaceFirst("^.*?/storage/", "") : path;
            photos.add(path.startsWith("http") ? path : b.imageUrl(path));
        }
        d.addProperty("post_image", first);
        d.add("photos", photos);
        return d;
    }

    /** The approved buddies of a worker: {buddy row, the other worker}. */
    static List<JsonObject[]> buddies(Store s, String workerId) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonElement e : s.table("buddies")) {
            JsonObject k = e.getAsJsonObject();
            if (!text(k.get("status")).equals("approve")) continue;
            String other = text(k.get("user_id")).equals(workerId) ? text(k.get("buddy_id"))
                    : text(k.get("buddy_id")).equals(workerId) ? text(k.get("user_id")) : null;
            JsonObject w = other == null ? null : s.user(other);
            if (w != null && !flag(w, "deleted")) out.add(new JsonObject[]{k, w});
        }
        return out;
    }

    static List<JsonObject> reviewsOf(Store s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("reviews")) {
            JsonObject r = e.getAsJsonObject();
            if (text(r.get("user_id")).equals(userId)) out.add(r);
        }
        return out;
    }
}
