package com.kr.okka.server;

// Local test backend: the Firebase nodes the real backend writes after its own changes, which the
// app listens to (MyApp's notification lists, the job and board change markers), and the inbox row
// of each job or board event. Endpoints call these; texts come from the seed table "notice_texts".

import com.google.gson.JsonObject;

import static com.kr.okka.server.Store.text;

class Notify {

    /** The top-level Firebase node that holds the notification lists MyApp reads. */
    static final String ROOT = "notification";

    /**
     * A job or board event for a user (type "job" or "board"; kind: a row of notice_texts with
     * title_th/en/zh and detail_th/en/zh): an inbox row, and the entry of firebaseList/dataList that
     * MyApp turns into a notification opening that job or board.
     */
    static JsonObject event(Store s, int userId, String type, Object jobId, String kind) {
        JsonObject n = notice(s, userId, type, jobId, kind), entry = n.deepCopy();
        for (String k : new String[]{"id", "kind", "is_read", "created_at"}) entry.remove(k);
        push(s, "firebaseList/dataList", entry);
        return n;
    }

    /**
     * An inbox row alone (URL_MY_NOTI; type "buddy" rows go to the worker's buddy tab, URL_NOTI_BUDDY),
     * unread, for events that raise no phone notification.
     */
    static JsonObject notice(Store s, int userId, String type, Object jobId, String kind) {
        JsonObject n = texts(s, kind);
        n.addProperty("id", s.nextId("notices"));
        n.addProperty("user_id", "" + userId);
        n.addProperty("type", type);
        n.addProperty("job_id", jobId == null ? "" : jobId.toString());
        n.addProperty("kind", kind);
        n.addProperty("is_read", false);
        n.addProperty("detail_date", Store.now());
        n.addProperty("created_at", Store.now());
        s.table("notices").add(n);
        return n;
    }

    /** A tip from a customer to a worker: the entry of tipList/data that MyApp shows to the worker. */
    static void tip(Store s, int customerId, int workerId, int amount) {
        JsonObject n = texts(s, "tip");
        n.addProperty("user_id", "" + workerId);
        n.addProperty("worker_id", "" + workerId);
        n.addProperty("customer_id", "" + customerId);
        n.addProperty("tip", "" + amount);
        n.addProperty("type", "tip");
        n.addProperty("detail_date", Store.now());
        push(s, "tipList/data", n);
    }

    /** A new direct message for a user (chatList/detail). */
    static void chat(Store s, int userId, String message) {
        push(s, "chatList/detail", message(userId, message));
    }

    /** A new message in a board's group chat for a user (chatBoardList/detail). */
    static void chatBoard(Store s, int userId, String message) {
        push(s, "chatBoardList/detail", message(userId, message));
    }

    /** Marks a job as changed: the open job screens listen to job/jobList/<id>/data and reload. */
    static void touchJob(Store s, Object jobId) {
        s.writeNode("job/jobList/" + jobId + "/data", new com.google.gson.JsonPrimitive(Store.now() + " " + System.nanoTime()));
    }

    /** Marks a board as changed (board/boardList/<id>/data). */
    static void touchBoard(Store s, Object boardId) {
        s.writeNode("board/boardList/" + boardId + "/data", new com.google.gson.JsonPrimitive(Store.now() + " " + System.nanoTime()));
    }

    private static JsonObject message(int userId, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("message", message);
        n.addProperty("message_en", message);
        n.addProperty("message_zh", message);
        n.addProperty("user_id", "" + userId);
        n.addProperty("updated_at", Store.now());
        return n;
    }

    private static JsonObject texts(Store s, String kind) {
        JsonObject t = s.find("notice_texts", "kind", kind), n = new JsonObject();
        for (String k : new String[]{"title_th", "title_en", "title_zh", "detail_th", "detail_en", "detail_zh"})
            n.addProperty(k, t == null ? kind : text(t.get(k)));
        return n;
    }

    /** Appends an entry under ROOT/<list> with a key that sorts after the earlier ones, so it is the last one MyApp reads. */
    private static void push(Store s, String list, JsonObject entry) {
        s.writeNode(ROOT + "/" + list + "/" + String.format("n%019d", System.nanoTime()), entry);
    }
}
