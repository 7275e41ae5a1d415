package com.kr.okka.server;

// Local test backend: a worker's profile as the app reads it (WorkerInfo), for the worker detail
// endpoint and for every list that shows workers.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class Workers {

    static void register(LocalBackend b) {
        b.route("/api/customer/getworkerinfo", req -> {
            JsonObject w = b.store.user(req.str("worker_id"));
            return w == null || flag(w, "deleted") ? Reply.fail("account_not_found") : Reply.ok(detail(b, w, req.user));
        });
    }

    /**
     * The worker as the viewer sees it: the profile (Accounts.info) with the worker's hashtags and
     * properties, favourite count, whether the viewer blocked the worker or keeps them in a list.
     */
    static JsonObject detail(LocalBackend b, JsonObject w, JsonObject viewer) {
        Store s = b.store;
        JsonObject d = Accounts.info(b, w);
        int id = w.get("id").getAsInt();
        String viewerId = viewer == null ? "" : text(viewer.get("id"));
        d.add("hashtag", catalogRows(s, "hashtags", w.get("hashtags")));
        d.add("property", catalogRows(s, "properties", w.get("properties")));
        d.addProperty("is_online", text(w.get("status_online")));
        d.addProperty("remark_reject", text(w.get("status_card_remark")));
        d.addProperty("status_recommend", flag(w, "is_recommend") ? "1" : "0");
        d.addProperty("provinces_count", d.getAsJsonArray("provinces").size());
        d.addProperty("response_time", text(w.get("response_time")));
        d.addProperty("cover", Jobs.cover(s, id));
        d.addProperty("miss_appointment", w.has("miss_appointment") ? w.get("miss_appointment").getAsInt() : 0);
        int fans = 0;
        boolean fav = false;
        for (JsonElement e : s.table("fav_members")) {
            JsonObject m = e.getAsJsonObject();
            if (!text(m.get("worker_id")).equals("" + id)) continue;
            fans++;
            JsonObject list = s.find("favs", "id", text(m.get("fav_id")));
            if (list != null && text(list.get("user_id")).equals(viewerId)) fav = true;
        }
        d.addProperty("fan", fans);
        d.addProperty("fav", fav);
        d.addProperty("check_favorite", fav ? 1 : 0);
        boolean blocked = false;
        for (JsonElement e : s.table("blocks")) {
            JsonObject k = e.getAsJsonObject();
            if (text(k.get("user_id")).equals(viewerId) && text(k.get("worker_id")).equals("" + id)) blocked = true;
        }
        d.addProperty("is_block_user", blocked ? 1 : 0);
        return d;
    }

    /** The catalogue rows (hashtags, properties...) whose ids the list holds, in the list's order. */
    static JsonArray catalogRows(Store s, String catalog, JsonElement ids) {
        JsonArray out = new JsonArray();
        if (ids != null && ids.isJsonArray()) for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject row = s.find(catalog, "id", text(id));
            if (row != null) out.add(row.deepCopy());
        }
        return out;
    }
}
