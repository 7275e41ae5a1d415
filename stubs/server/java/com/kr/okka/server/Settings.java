package com.kr.okka.server;

// Local test backend: the settings tabs of both roles (language, notification and online switches,
// the customer classes a worker accepts, referral points and list, the customer's own profile, the
// customer's blocked workers).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.text;

class Settings {

    static void register(LocalBackend b) {
        Store s = b.store;
        s.seed("/seed-settings.json");

        // one setting per call; the worker screen repaints from the top-level values of the answer
        b.route("/api/user/updatestatus", req -> {
            JsonObject u = req.user;
            switch (req.str("update_type")) {
                case "language":
                    if (!req.str("language").matches("TH|EN|ZH")) return Reply.fail("language_invalid");
                    u.addProperty("language", req.str("language"));
                    break;
                case "notification_status":
                    if (!req.str("notification_status").matches("[01]")) return Reply.fail("notification_status_invalid");
                    u.addProperty("notification", req.str("notification_status").equals("1"));
                    break;
                case "online_status":
                    u.addProperty("online_at", req.str("online_at").isEmpty() ? Store.now() : req.str("online_at"));
                    break;
                default:
                    return Reply.fail("update_type_invalid");
            }
            JsonObject d = new JsonObject();
            d.addProperty("update_type", req.str("update_type"));
            return Reply.ok(d).with("language", text(u.get("language")))
                    .with("notification_status", Store.flag(u, "notification") ? "1" : "0")
                    .with("online_at", text(u.get("online_at")));
        });
        b.route("/api/general/updateOnline", req -> {
            if (!req.str("online").matches("[01]")) return Reply.fail("online_invalid");
            req.user.addProperty("status_online", req.str("online"));
            if (req.str("online").equals("1")) req.user.addProperty("online_at", Store.now());
            JsonObject d = new JsonObject();
            d.addProperty("status_online", req.str("online"));
            return Reply.ok(d);
        });
        // the class of customers a worker takes: "1".."4", or "0" for every class
        b.route("/api/worker/updateClass", req -> {
            if (!text(req.user.get("user_type")).equals("worker")) return Reply.fail("not_worker");
            if (!req.str("class_customer").matches("[0-4]")) return Reply.fail("class_customer_invalid");
            req.user.addProperty("class_customer", req.str("class_customer"));
            JsonObject d = new JsonObject();
            d.addProperty("class_customer", req.str("class_customer"));
            return Reply.ok(d).with("point", "" + s.sumLedger(req.userId(), "point"));
        });
        b.route("/api/general/getRecommendPoint", req -> {
            JsonObject setting = s.find("app_settings", "key", "recommend_point");
            JsonObject d = new JsonObject();
            d.addProperty("recommend_point", setting == null ? "0" : text(setting.get("value")));
            return Reply.ok(d);
        });

        // the users who signed up with this user's reference, newest first
        b.route("/api/general/getRefUserList", req -> {
            List<JsonObject> refs = new ArrayList<>();
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (text(u.get("ref_by")).equals("" + req.userId()) && !Store.flag(u, "deleted")) refs.add(u);
            }
            refs.sort(Comparator.comparing((JsonObject u) -> text(u.get("created_at"))).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject u : refs) {
                int id = u.get("id").getAsInt();
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                for (String k : new String[]{"user_type", "first_name", "mobile", "status_card"}) row.addProperty(k, text(u.get(k)));
                row.addProperty("profile_image", b.imageUrl(text(u.get("profile_image"))));
                row.addProperty("credits_remaining", s.credits(id));
                int jobs = 0;
                for (JsonElement j : s.table("jobs"))
                    if (text(j.getAsJsonObject().get("customer_id")).equals("" + id) || text(j.getAsJsonObject().get("worker_id")).equals("" + id)) jobs++;
                row.addProperty("count_job", "" + jobs);
                out.add(row);
            }
            return Reply.ok(out);
        });

        // the customer's own profile: name, birthday, and the pictures that were changed (base64)
        b.route("/api/customer/updateinfo", req -> {
            JsonObject u = req.user;
            if (req.str("first_name").isEmpty()) return Reply.fail("first_name_required");
            u.addProperty("first_name", req.str("first_name"));
            if (!req.str("birthdate").isEmpty()) u.addProperty("birthdate", req.str("birthdate"));
            for (String k : new String[]{"profile_image", "bg_image"}) {
                if (req.str(k).isEmpty()) continue;
                String path = s.saveImage("profile", req.str(k));
                if (path.isEmpty()) return Reply.fail(k + "_invalid");
                u.addProperty(k, path);
            }
            u.addProperty("updated_at", Store.now());
            return Reply.ok(Accounts.info(b, u));
        });

        // the workers this customer blocked (table blocks), newest first; unblocking deletes the row
        b.route("/api/general/getBlockList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("blocks"))
                if (text(e.getAsJsonObject().get("user_id")).equals("" + req.userId())) rows.add(e.getAsJsonObject());
            rows.sort(Comparator.comparing((JsonObject r) -> text(r.get("created_at"))).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject r : rows) {
                JsonObject w = s.user(text(r.get("worker_id")));
                if (w == null) continue;
                JsonObject row = new JsonObject();
                row.add("id", r.get("id"));
                row.add("worker_id", w.get("id"));
                row.addProperty("first_name", text(w.get("first_name")));
                row.addProperty("profile_image", b.imageUrl(text(w.get("profile_image"))));
                out.add(row);
            }
            return Reply.ok(out);
        });
        b.route("/api/general/deleteBlock", req -> {
            JsonObject r = s.find("blocks", "id", req.str("id"));
            if (r == null || !text(r.get("user_id")).equals("" + req.userId())) return Reply.fail("not_found");
            s.table("blocks").remove(r);
            return Reply.ok(null);
        });
    }
}
