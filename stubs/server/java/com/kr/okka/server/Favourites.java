package com.kr.okka.server;

// Local test backend: a customer's named lists of favourite workers (favs, fav_members) and saved
// places (addresses); each user sees and changes only their own.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class Favourites {

    static void register(LocalBackend b) {
        Store s = b.store;
        s.seed("/seed-favourites.json");

        // favourite lists
        b.route("/api/fav/getAllFav", req -> Reply.ok(lists(s, req.user, null)));
        b.route("/api/fav/getAllFavListWorker", req -> Reply.ok(lists(s, req.user, req.str("worker_id"))));
        b.route("/api/fav/createFav", req -> {
            if (req.str("fav_name").isEmpty()) return Reply.fail("fav_name_required");
            JsonObject f = new JsonObject();
            f.addProperty("id", s.nextId("favs"));
            f.add("user_id", req.user.get("id"));
            f.addProperty("name", req.str("fav_name"));
            f.addProperty("created_at", Store.now());
            s.table("favs").add(f);
            return Reply.ok(row(s, f, null));
        });
        b.route("/api/fav/updateFav", req -> {
            JsonObject f = own(s, "favs", req.str("id"), req);
            if (f == null) return Reply.fail("not_found");
            if (req.str("fav_name").isEmpty()) return Reply.fail("fav_name_required");
            f.addProperty("name", req.str("fav_name"));
            return Reply.ok(row(s, f, null));
        });
        b.route("/api/fav/deleteFav", req -> {
            JsonObject f = own(s, "favs", req.str("id"), req);
            if (f == null) return Reply.fail("not_found");
            s.table("favs").remove(f);
            s.table("fav_members").asList().removeIf(m -> text(m.getAsJsonObject().get("fav_id")).equals(req.str("id")));
            return Reply.ok(null);
        });
        b.route("/api/fav/getByIDFav", req -> {
            JsonObject f = own(s, "favs", req.str("id"), req);
            if (f == null) return Reply.fail("not_found");
            JsonObject d = row(s, f, null);
            JsonArray users = new JsonArray();
            for (JsonObject w : members(s, f)) users.add(Workers.detail(b, w, req.user));
            d.add("user", users);
            return Reply.ok(d);
        });
        // the worker is "user_id" here and "worker_id" in removeUserFav, as the app sends them
        b.route("/api/fav/addUserToFav", req -> {
            JsonObject f = own(s, "favs", req.str("fav_id"), req), w = s.user(req.str("user_id"));
            if (f == null || w == null || flag(w, "deleted") || !text(w.get("user_type")).equals("worker")) return Reply.fail("not_found");
            if (member(s, f, req.str("user_id")) == null) {
                JsonObject m = new JsonObject();
                m.addProperty("id", s.nextId("fav_members"));
                m.add("fav_id", f.get("id"));
                m.add("worker_id", w.get("id"));
                s.table("fav_members").add(m);
            }
            return Reply.ok(row(s, f, req.str("user_id")));
        });
        b.route("/api/fav/removeUserFav", req -> {
            JsonObject f = own(s, "favs", req.str("fav_id"), req);
            JsonObject m = f == null ? null : member(s, f, req.str("worker_id"));
            if (m == null) return Reply.fail("not_found");
            s.table("fav_members").remove(m);
            return Reply.ok(row(s, f, req.str("worker_id")));
        });

        // saved places
        b.route("/api/customer/getfavoriteplace", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("addresses"))
                if (text(e.getAsJsonObject().get("user_id")).equals(text(req.user.get("id")))) out.add(place(e.getAsJsonObject()));
            return Reply.ok(out);
        });
        b.route("/api/customer/getFavoritePlaceByID", req -> {
            JsonObject a = own(s, "addresses", req.str("id"), req);
            return a == null ? Reply.fail("not_found") : Reply.ok(place(a));
        });
        b.route("/api/customer/createfavoriteplace", req -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", s.nextId("addresses"));
            a.add("user_id", req.user.get("id"));
            a.addProperty("created_at", Store.now());
            String refused = setPlace(a, req);
            if (refused != null) return Reply.fail(refused);
            s.table("addresses").add(a);
            return Reply.ok(place(a));
        });
        b.route("/api/customer/updateFavoritePlaceByID", req -> {
            JsonObject a = own(s, "addresses", req.str("id"), req);
            if (a == null) return Reply.fail("not_found");
            JsonObject changed = a.deepCopy();
            String refused = setPlace(changed, req);
            if (refused != null) return Reply.fail(refused);
            for (String k : changed.keySet()) a.add(k, changed.get(k));
            a.addProperty("updated_at", Store.now());
            return Reply.ok(place(a));
        });
        b.route("/api/customer/deleteFavoritePlaceByID", req -> {
            JsonObject a = own(s, "addresses", req.str("id"), req);
            if (a == null) return Reply.fail("not_found");
            s.table("addresses").remove(a);
            return Reply.ok(null);
        });
    }

    /** The row of the table with this id when it belongs to the signed-in user, else null. */
    private static JsonObject own(Store s, String table, String id, LocalBackend.Req req) {
        JsonObject row = s.find(table, "id", id);
        return row != null && text(row.get("user_id")).equals(text(req.user.get("id"))) ? row : null;
    }

    /** The user's lists, oldest first; select = the worker (if any) is in the list. */
    private static JsonArray lists(Store s, JsonObject user, String workerId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("favs")) {
            JsonObject f = e.getAsJsonObject();
            if (text(f.get("user_id")).equals(text(user.get("id")))) out.add(row(s, f, workerId));
        }
        return out;
    }

    /** A list as the app reads it: {id, fav_name, cnt (workers shown), select, created_at}. */
    private static JsonObject row(Store s, JsonObject f, String workerId) {
        JsonObject r = new JsonObject();
        r.add("id", f.get("id"));
        r.addProperty("fav_name", text(f.get("name")));
        r.addProperty("cnt", members(s, f).size());
        r.addProperty("select", workerId != null && member(s, f, workerId) != null);
        r.addProperty("created_at", text(f.get("created_at")));
        return r;
    }

    /** The list's workers whose accounts still stand, in the order they were added. */
    private static List<JsonObject> members(Store s, JsonObject f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("fav_members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject w = text(m.get("fav_id")).equals(text(f.get("id"))) ? s.user(text(m.get("worker_id"))) : null;
            if (w != null && !flag(w, "deleted")) out.add(w);
        }
        return out;
    }

    private static JsonObject member(Store s, JsonObject f, String workerId) {
        for (JsonElement e : s.table("fav_members")) {
            JsonObject m = e.getAsJsonObject();
            if (text(m.get("fav_id")).equals(text(f.get("id"))) && text(m.get("worker_id")).equals(workerId)) return m;
        }
        return null;
    }

    /** Takes the place's fields from the request; the reason it is refused (no name, no point), or null. */
    private static String setPlace(JsonObject a, LocalBackend.Req req) {
        if (req.str("name").isEmpty()) return "name_required";
        try {
            double lat = Double.parseDouble(req.str("latitude")), lon = Double.parseDouble(req.str("longitude"));
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return "location_invalid";
        } catch (NumberFormatException e) {
            return "location_invalid";
        }
        for (String k : new String[]{"name", "address", "province", "latitude", "longitude"}) a.addProperty(k, req.str(k));
        return null;
    }

    /** A place as the app reads it (Address). */
    private static JsonObject place(JsonObject a) {
        JsonObject p = new JsonObject();
        p.add("id", a.get("id"));
        p.add("user_id", a.get("user_id"));
        for (String k : new String[]{"name", "address", "province", "latitude", "longitude", "created_at"}) p.addProperty(k, text(a.get(k)));
        p.addProperty("updated_at", text(a.has("updated_at") ? a.get("updated_at") : a.get("created_at")));
        p.addProperty("status", true);
        return p;
    }
}
