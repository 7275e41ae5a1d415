package com.kr.okka.server;

// Local test backend: the notification inbox and its badge count, the notice pop-ups each tab opens,
// promotion banners, the prompt to connect LINE, and the user's reported location.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class Notices {

    static void register(LocalBackend b) {
        Store s = b.store;
        s.seed("/seed-notices.json");

        // the inbox (Notify adds its rows): general notices, the worker's buddy notices, the unread count
        b.route("/api/general/getMyNoti", req -> Reply.ok(inbox(s, req.userId(), false)));
        b.route("/api/general/getNotiBuddy", req -> Reply.ok(inbox(s, req.userId(), true)));
        b.route("/api/general/updateStatusNoti", req -> {
            JsonObject n = own(s, "notices", req);
            if (n == null) return Reply.fail("not_found");
            n.addProperty("is_read", true);
            return Reply.ok(null);
        });
        b.route("/api/general/getCountNoti", req -> {
            int count = 0;
            for (JsonObject n : rows(s, "notices", req.userId())) if (!flag(n, "is_read")) count++;
            JsonObject d = new JsonObject();
            d.addProperty("count", count);
            return Reply.ok(d);
        });

        // pop-ups: the check answers 2xx only while some are unread (the app opens the dialog on any 2xx)
        b.route("/api/noti/checkMyNotiPopup", req -> unreadPopups(s, req.userId()).size() > 0
                ? Reply.ok(null) : Reply.error(404, "no_unread_popup"));
        b.route("/api/noti/getMyNotiPopup", req -> Reply.ok(unreadPopups(s, req.userId())));
        b.route("/api/noti/readMyNotiPopup", req -> {
            JsonObject p = own(s, "popups", req);
            if (p == null) return Reply.fail("not_found");
            p.addProperty("is_read", 1);
            return Reply.ok(null);
        });
        b.route("/api/noti/readAllNotiPopup", req -> {
            for (JsonObject p : rows(s, "popups", req.userId())) p.addProperty("is_read", 1);
            return Reply.ok(null);
        });

        // banners by side and position: {banner_url (relative, under HEAD_IMG), link} or ""
        b.route("/api/general/getBanner", req -> banner(s, "worker", req.str("position")));
        b.route("/api/general/getBannerCustomer", req -> banner(s, "customer", req.str("position")));

        // LINE: the prompt shows (2xx) until the account is linked
        b.route("/api/general/checkLine", req -> s.find("line_links", "user_id", req.userId()) == null
                ? Reply.ok(null) : Reply.error(404, "line_connected"));
        b.route("/api/general/getUrlLine", req -> {
            JsonObject line = s.table("line").size() == 0 ? null : s.table("line").get(0).getAsJsonObject();
            if (line == null) return Reply.fail("not_found");
            JsonObject d = new JsonObject();
            d.addProperty("url", text(line.get("url")) + req.userId());
            return Reply.ok(d);
        });

        // location: the last one reported is kept on the user row (Accounts.info reads it too)
        b.route("/api/general/updateLocation", req -> {
            if (req.str("latitude").isEmpty() || req.str("longitude").isEmpty()) return Reply.fail("invalid_data");
            for (String k : new String[]{"latitude", "longitude", "province"}) req.user.addProperty(k, req.str(k));
            req.user.addProperty("location_at", Store.now());
            return Reply.ok(null);
        });
        LocalBackend.Handler last = req -> {
            JsonObject d = new JsonObject();
            for (String k : new String[]{"latitude", "longitude", "province"}) d.addProperty(k, text(req.user.get(k)));
            return Reply.ok(d);
        };
        b.route("/api/customer/customerGetLastLocation", last);
        b.route("/api/worker/workerGetLastLocation", last);
    }

    /** The user's rows of a table (user_id compared as text), in table order. */
    private static java.util.List<JsonObject> rows(Store s, String table, int userId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (text(e.getAsJsonObject().get("user_id")).equals("" + userId)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The row the request's "id" names, when it is the signed-in user's. */
    private static JsonObject own(Store s, String table, LocalBackend.Req req) {
        JsonObject row = s.find(table, "id", req.str("id"));
        return row != null && text(row.get("user_id")).equals("" + req.userId()) ? row : null;
    }

    /** The user's general (or buddy) notices, newest first, with status_read "1" once read. */
    private static JsonArray inbox(Store s, int userId, boolean buddy) {
        java.util.List<JsonObject> list = rows(s, "notices", userId);
        list.sort((x, y) -> text(y.get("created_at")).compareTo(text(x.get("created_at"))));
        JsonArray out = new JsonArray();
        for (JsonObject n : list) {
            if (text(n.get("type")).equals("buddy") != buddy) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "job_id", "type", "detail_th", "detail_en", "detail_zh", "created_at"}) row.add(k, n.get(k));
            row.addProperty("user_id", userId);
            row.addProperty("status_read", flag(n, "is_read") ? "1" : "0");
            out.add(row);
        }
        return out;
    }

    private static JsonArray unreadPopups(Store s, int userId) {
        JsonArray out = new JsonArray();
        for (JsonObject p : rows(s, "popups", userId)) if (p.get("is_read").getAsInt() == 0) out.add(p.deepCopy());
        return out;
    }

    private static Reply banner(Store s, String side, String position) {
        for (JsonElement e : s.table("banners")) {
            JsonObject row = e.getAsJsonObject();
            if (!text(row.get("side")).equals(side) || !text(row.get("position")).equals(position)) continue;
            JsonObject d = new JsonObject();
            d.add("banner_url", row.get("banner_url"));
            d.add("link", row.get("link"));
            return Reply.ok(d);
        }
        return Reply.ok(null);
    }
}
