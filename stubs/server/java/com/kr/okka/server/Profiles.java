package com.kr.okka.server;

// Local test backend: a worker's own profile form, posts (write side), buddies between workers and
// the worker's own hashtags and properties. Seeded from seed-profiles.json.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class Profiles {

    /** The most hashtags a worker may show (ActivityMyHashtagWorker stops at three). */
    static final int MAX_HASHTAGS = 3;
    /** The highest price of a paid post (DialogTip2). */
    static final int MAX_POST_PRICE = 500;

    static void register(LocalBackend b) {
        Store s = b.store;
        s.seed("/seed-profiles.json");

        // the edit-profile form (ActivityEditProfileProvider)
        b.route("/api/worker/updateinfo", req -> {
            JsonObject u = req.user;
            if (req.str("first_name").isEmpty()) return Reply.fail("first_name_required");
            for (String k : new String[]{"first_name", "first_name_eng", "weight", "height", "shape_chest", "shape_waist", "shape_hip",
                    "covid_vaccine", "minimum_price"})
                if (req.body.has(k)) u.addProperty(k, req.str(k));
            if (!req.str("birthdate").isEmpty()) u.addProperty("birthdate", req.str("birthdate"));
            if (req.body.has("province")) u.add("provinces", Accounts.ids(req.body.get("province")));
            // pictures come only when changed; a new ID card waits for staff to check it again
            for (String k : new String[]{"profile_image", "bg_image", "banner_1", "banner_2", "banner_3", "banner_4", "id_card"}) {
                if (req.str(k).isEmpty()) continue;
                String path = s.saveImage("profile", req.str(k));
                if (path.isEmpty()) return Reply.fail(k + "_invalid");
                u.addProperty(k, path);
                if (k.equals("id_card")) {
                    u.addProperty("status_card", "1");
                    u.addProperty("status_card_remark", "");
                }
            }
            u.addProperty("updated_at", Store.now());
            return Reply.ok(Accounts.info(b, u));
        });

        // posts: the reads (timeline, one post, likes) are Discovery's
        b.route("/api/timeline/posttimeline", req -> {
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId("posts"));
            p.add("user_id", req.user.get("id"));
            p.addProperty("created_at", Store.now());
            String refused = setPost(b, p, req);
            if (refused != null) return Reply.fail(refused);
            s.table("posts").add(p);
            return Reply.ok(p.deepCopy());
        });
        b.route("/api/timeline/Updatetimeline", req -> {
            JsonObject p = own(s, "posts", "user_id", req.str("timeline_id"), req);
            if (p == null) return Reply.fail("not_found");
            JsonObject changed = p.deepCopy();
            String refused = setPost(b, changed, req);
            if (refused != null) return Reply.fail(refused);
            for (String k : changed.keySet()) p.add(k, changed.get(k));
            p.addProperty("updated_at", Store.now());
            return Reply.ok(p.deepCopy());
        });
        b.route("/api/timeline/Deletetimeline", req -> {
            JsonObject p = own(s, "posts", "user_id", req.str("timeline_id"), req);
            if (p == null) return Reply.fail("not_found");
            s.table("posts").remove(p);
            for (String t : new String[]{"post_likes", "post_buys"})
                s.table(t).asList().removeIf(e -> text(e.getAsJsonObject().get("post_id")).equals(text(p.get("id"))));
            return Reply.ok(null);
        });

        // buddies: a request (status wait) from user_id to buddy_id, approved by buddy_id
        b.route("/api/buddy/getBuddy", req -> Reply.ok(buddies(b, req.user, "approve", true, true)));
        b.route("/api/buddy/getWaitBuddy", req -> Reply.ok(buddies(b, req.user, "wait", true, false)));
        b.route("/api/buddy/getAnswerBuddy", req -> Reply.ok(buddies(b, req.user, "wait", false, true)));
        b.route("/api/buddy/getCount", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("all", buddies(b, req.user, "approve", true, true).size());
            d.addProperty("wait", buddies(b, req.user, "wait", true, false).size());
            d.addProperty("answer", buddies(b, req.user, "wait", false, true).size());
            return Reply.ok(d);
        });
        b.route("/api/buddy/approveBuddy", req -> {
            JsonObject r = request(s, req, "wait", "buddy_id");
            if (r == null) return Reply.fail("not_found");
            r.addProperty("status", "approve");
            r.addProperty("approved_at", Store.now());
            Notify.notice(s, r.get("user_id").getAsInt(), "buddy", null, "buddy_approve");
            return Reply.ok(null);
        });
        b.route("/api/buddy/rejectBuddy", req -> {
            JsonObject r = request(s, req, "wait", "buddy_id");
            if (r == null) return Reply.fail("not_found");
            s.table("buddies").remove(r);
            return Reply.ok(null);
        });
        b.route("/api/buddy/removeBuddy", req -> {
            JsonObject r = request(s, req, "approve", null);
            if (r == null) return Reply.fail("not_found");
            s.table("buddies").remove(r);
            return Reply.ok(null);
        });
        // the worker found by phone; banners are relative here (the app prefixes the image base)
        b.route("/api/general/searchPhoneNumberWorker", req -> {
            JsonObject w = s.userByPhone(req.str("phone_number"));
            if (w == null || flag(w, "deleted") || !text(w.get("user_type")).equals("worker")) return Reply.error(404, "account_not_found");
            JsonObject d = Workers.detail(b, w, req.user);
            for (String k : new String[]{"banner_1", "banner_2", "banner_3", "banner_4"}) d.addProperty(k, text(w.get(k)));
            return Reply.ok(d);
        });
        b.route("/api/buddy/addBuddy", req -> {
            JsonObject w = s.user(req.str("selector_id"));
            int me = req.userId();
            if (w == null || flag(w, "deleted") || !text(w.get("user_type")).equals("worker") || w.get("id").getAsInt() == me)
                return Reply.fail("not_found");
            if (between(s, me, w.get("id").getAsInt()) != null) return Reply.fail("already_buddy");
            JsonObject r = new JsonObject();
            r.addProperty("id", s.nextId("buddies"));
            r.addProperty("user_id", me);
            r.add("buddy_id", w.get("id"));
            r.addProperty("status", "wait");
            r.addProperty("created_at", Store.now());
            s.table("buddies").add(r);
            Notify.notice(s, w.get("id").getAsInt(), "buddy", null, "buddy_request");
            return Reply.ok(null);
        });

        // the worker's own hashtags (the words customers use about workers) and properties
        b.route("/api/general/workerGetMyHashtag", req -> Reply.ok(choices(ownHashtags(s), req.user.get("hashtags"))));
        b.route("/api/general/workerGetMyProperty", req -> Reply.ok(choices(s.table("properties"), req.user.get("properties"))));
        b.route("/api/general/workerSaveMyHashtag", req -> {
            JsonArray ids = Accounts.ids(req.body.get("hashtag"));
            if (ids.size() > MAX_HASHTAGS) return Reply.fail("too_many_hashtags");
            for (JsonElement id : ids) if (!ownHashtags(s).contains(s.find("hashtags", "id", id.getAsInt()))) return Reply.fail("not_found");
            req.user.add("hashtags", ids);
            return Reply.ok(null);
        });
        b.route("/api/general/workerSaveMyProperty", req -> {
            JsonArray ids = Accounts.ids(req.body.get("property"));
            for (JsonElement id : ids) if (s.find("properties", "id", id.getAsInt()) == null) return Reply.fail("not_found");
            req.user.add("properties", ids);
            return Reply.ok(null);
        });
    }

    /** The row of the table with this id when its owner key is the signed-in user, else null. */
    private static JsonObject own(Store s, String table, String key, String id, LocalBackend.Req req) {
        JsonObject row = s.find(table, "id", id);
        return row != null && text(row.get(key)).equals(text(req.user.get("id"))) ? row : null;
    }

    /**
     * Takes the post's fields from the request; the reason it is refused, or null: a post needs
     * text, a paid post (type 2) a price from 1 to MAX_POST_PRICE.
     */
    private static String setPost(LocalBackend b, JsonObject p, LocalBackend.Req req) {
        String type = req.str("post_type");
        if (req.str("post_detail").isEmpty()) return "post_detail_required";
        if (!type.equals("1") && !type.equals("2")) return "post_type_invalid";
        int price;
        try {
            price = type.equals("1") ? 0 : Integer.parseInt(req.str("price"));
        } catch (NumberFormatException e) {
            return "price_invalid";
        }
        if (type.equals("2") && (price <= 0 || price > MAX_POST_PRICE)) return "price_invalid";
        p.addProperty("detail", req.str("post_detail"));
        p.addProperty("post_type", type);
        p.addProperty("price", "" + price);
        // the app sends the photos' full URLs; the table keeps paths under the image base
        JsonArray photos = new JsonArray();
        String base = b.base + "/storage/";
        JsonElement sent = req.body.get("photos");
        if (sent != null && sent.isJsonArray()) for (JsonElement e : sent.getAsJsonArray()) {
            String url = text(e);
            if (!url.isEmpty()) photos.add(url.startsWith(base) ? url.substring(base.length()) : url);
        }
        p.add("photos", photos);
        return null;
    }

    /**
     * The other workers of the user's buddy rows in this status, newest first, each as WorkerInfo
     * with id_buddy (the row); sent: rows the user asked for, received: rows asked of the user.
     */
    static JsonArray buddies(LocalBackend b, JsonObject user, String status, boolean sent, boolean received) {
        Store s = b.store;
        String me = text(user.get("id"));
        JsonArray out = new JsonArray();
        JsonArray rows = s.table("buddies");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i).getAsJsonObject();
            if (!text(r.get("status")).equals(status)) continue;
            String other = sent && text(r.get("user_id")).equals(me) ? text(r.get("buddy_id"))
                    : received && text(r.get("buddy_id")).equals(me) ? text(r.get("user_id")) : null;
            JsonObject w = other == null ? null : s.user(other);
            if (w == null || flag(w, "deleted")) continue;
            JsonObject d = Workers.detail(b, w, user);
            d.add("id_buddy", r.get("id"));
            out.add(d);
        }
        return out;
    }

    /** The buddy row of the request's id in this status that the user may answer (key) or, with key null, is part of. */
    private static JsonObject request(Store s, LocalBackend.Req req, String status, String key) {
        JsonObject r = s.find("buddies", "id", req.str("id"));
        String me = text(req.user.get("id"));
        if (r == null || !text(r.get("status")).equals(status)) return null;
        boolean mine = key != null ? text(r.get(key)).equals(me) : text(r.get("user_id")).equals(me) || text(r.get("buddy_id")).equals(me);
        return mine ? r : null;
    }

    /** The buddy row between two workers in either direction, or null. */
    static JsonObject between(Store s, int a, int c) {
        for (JsonElement e : s.table("buddies")) {
            JsonObject r = e.getAsJsonObject();
            int from = r.get("user_id").getAsInt(), to = r.get("buddy_id").getAsInt();
            if (from == a && to == c || from == c && to == a) return r;
        }
        return null;
    }

    /** The hashtags a worker may show: the fixed words customers use about workers. */
    private static JsonArray ownHashtags(Store s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("hashtags")) {
            JsonObject h = e.getAsJsonObject();
            if (text(h.get("by")).equals("customer") && text(h.get("hashtag_type")).equals("1")) out.add(h);
        }
        return out;
    }

    /** Catalogue rows with select = the user's list holds them. */
    private static JsonArray choices(JsonArray rows, JsonElement chosen) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            boolean select = false;
            if (chosen != null && chosen.isJsonArray()) for (JsonElement id : chosen.getAsJsonArray())
                if (text(id).equals(text(row.get("id")))) select = true;
            row.addProperty("select", select);
            out.add(row);
        }
        return out;
    }
}
