/*
 * register seeds the store from /seed-chat.json and binds each chat route to a lambda that reads
 * and changes rows of the store's chats, chat_boards and user_chat_boards tables in place, so one
 * request sees the changes an earlier one made. Rows are matched by comparing the text forms of
 * ids. mine and reply locate a direct chat by its chat_name. member makes a user's board
 * membership row on first use, which the send and read routes both depend on.
 */
package com.kr.okka.server;

// Local test backend: the chat bookkeeping beside the Firebase rooms (the messages themselves live in
// the Firebase tree under chat/<room>/messages): one row per customer-worker chat with its last
// message, read flag and reply state, one row per board group chat and one per member of it, the
// unread counts, and the pictures sent in chats.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class Chat {

    /** How long a chat stays open after the worker accepts the customer's request. */
    static final int OPEN_HOURS = 24;

    static void register(LocalBackend b) {
        Store s = b.store;
        s.seed("/seed-chat.json");

        // one to one: chats {id, chat_name "C<customer>_P<worker>", customer_id, worker_id, last_message,
        // last_user_id, is_read "0"|"1" (by the other side), status_user_reply "0" asked | "1" accepted
        // until expire_at | "2" rejected, deleted_customer, deleted_worker, updated_at}
        b.route("/api/chat/updateLastChatOrInsert", req -> {
            int customer = intOf(req.str("customer_id")), worker = intOf(req.str("worker_id")), from = intOf(req.str("last_user_id"));
            String name = req.str("chat_name");
            if (!name.equals("C" + customer + "_P" + worker) || (from != customer && from != worker)
                    || (req.userId() != customer && req.userId() != worker) || s.user(customer) == null || s.user(worker) == null)
                return Reply.error(422, "invalid_chat");
            JsonObject c = s.find("chats", "chat_name", name);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("id", s.nextId("chats"));
                c.addProperty("chat_name", name);
                c.addProperty("customer_id", customer);
                c.addProperty("worker_id", worker);
                // a customer's first message asks the worker to chat
                c.addProperty("status_user_reply", from == customer ? "0" : "1");
                c.addProperty("expire_at", from == customer ? "" : Store.DATE_TIME.format(LocalDateTime.now().plusHours(OPEN_HOURS)));
                c.addProperty("created_at", Store.now());
                s.table("chats").add(c);
            }
            c.addProperty("last_message", req.str("last_message"));
            c.addProperty("last_user_id", from);
            c.addProperty("is_read", "0");
            c.addProperty("deleted_customer", false);
            c.addProperty("deleted_worker", false);
            c.addProperty("updated_at", Store.now());
            Notify.chat(s, from == customer ? worker : customer, name(s.user(from)) + ": " + req.str("last_message"));
            return Reply.ok(c.deepCopy());
        });
        b.route("/api/chat/updateReadChatUser", req -> {
            JsonObject c = mine(s, req);
            if (c == null) return Reply.fail("chat_not_found");
            if (!text(c.get("last_user_id")).equals("" + req.userId())) c.addProperty("is_read", "1");
            return Reply.ok(null);
        });
        b.route("/api/chat/getChatCustomerByName", req -> {
            JsonObject c = mine(s, req);
            return c == null ? Reply.fail("chat_not_found") : Reply.ok(row(b, c, req.userId()));
        });
        b.route("/api/chat/replyApprove", req -> reply(s, req, "1"));
        b.route("/api/chat/replyReject", req -> reply(s, req, "2"));
        b.route("/api/chat/deleteChatUser", req -> {
            String type = req.str("type");
            JsonObject c = s.find("chats", "id", req.str("id"));
            if (c == null || !(type.equals("customer") || type.equals("worker")) || !text(c.get(type + "_id")).equals("" + req.userId()))
                return Reply.error(404, "chat_not_found");
            c.addProperty("deleted_" + type, true);
            return Reply.ok(null);
        });
        b.route("/api/chat/getChatCustomerUserList", req -> Reply.ok(chats(b, req.userId(), "customer")));
        b.route("/api/chat/getChatWorkerUserList", req -> Reply.ok(chats(b, req.userId(), "worker")));

        // board group chats: chat_boards {id, job_id, chat_name "B<board>", last_message, last_user_id,
        // updated_at}; user_chat_boards {id, job_id, user_id, is_read, deleted}, one per member
        b.route("/api/chat/UpdateLastChatInsertBoard", req -> {
            JsonObject board = s.find("boards", "id", req.str("job_id"));
            if (board == null || !req.str("chat_name").equals("B" + req.str("job_id"))) return Reply.error(404, "board_not_found");
            int jobId = board.get("id").getAsInt(), from = req.userId();
            JsonObject c = s.find("chat_boards", "job_id", jobId);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("id", s.nextId("chat_boards"));
                c.addProperty("job_id", jobId);
                c.addProperty("chat_name", "B" + jobId);
                s.table("chat_boards").add(c);
            }
            c.addProperty("last_message", req.str("last_message"));
            c.addProperty("last_user_id", from);
            c.addProperty("updated_at", Store.now());
            member(s, jobId, from);
            member(s, jobId, board.get("customer_id").getAsInt());
            for (JsonElement e : s.table("board_workers")) {
                JsonObject w = e.getAsJsonObject();
                if (text(w.get("board_id")).equals("" + jobId) && w.has("worker_id")) member(s, jobId, w.get("worker_id").getAsInt());
            }
            for (JsonElement e : s.table("user_chat_boards")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("job_id").getAsInt() != jobId) continue;
                int user = m.get("user_id").getAsInt();
                m.addProperty("is_read", user == from ? "1" : "0");
                m.addProperty("deleted", false);
                if (user != from) Notify.chatBoard(s, user, name(req.user) + ": " + req.str("last_message"));
            }
            return Reply.ok(null);
        });
        b.route("/api/chat/updateReadChatBoard", req -> {
            if (s.find("boards", "id", req.str("job_id")) == null) return Reply.error(404, "board_not_found");
            member(s, intOf(req.str("job_id")), req.userId()).addProperty("is_read", "1");
            return Reply.ok(null);
        });
        b.route("/api/chat/deleteChatBoard", req -> {
            JsonObject m = s.find("user_chat_boards", "id", req.str("id"));
            if (m == null || m.get("user_id").getAsInt() != req.userId()) return Reply.error(404, "chat_not_found");
            m.addProperty("deleted", true);
            return Reply.ok(null);
        });
        b.route("/api/chat/getChatCustomerUserListBoard", req -> Reply.ok(boardChats(b, req.userId(), true)));
        b.route("/api/chat/getChatWorkerUserListBoard", req -> Reply.ok(boardChats(b, req.userId(), false)));

        // unread counts {count}: chats whose last message came from the other side and is not read yet
        b.route("/api/chat/getCountChatUnReadCustomer", req -> unread(b, req.userId(), "customer", true, false));
        b.route("/api/chat/getCountChatBoardUnReadCustomer", req -> unread(b, req.userId(), "customer", false, true));
        b.route("/api/chat/getCountUnReadCustomerAll", req -> unread(b, req.userId(), "customer", true, true));
        b.route("/api/chat/getCountChatUnReadWorker", req -> unread(b, req.userId(), "worker", true, false));
        b.route("/api/chat/getCountUnReadWorkerAll", req -> unread(b, req.userId(), "worker", true, true));

        // a picture sent in a chat (or a post): base64 image in, its relative path under /storage/ out
        b.route("/api/general/photoupload", req -> {
            String file = s.saveImage(req.str("file_type").matches("[a-z]+") ? req.str("file_type") : "photo", req.str("photos"));
            if (file.isEmpty()) return Reply.error(422, "photo_invalid");
            JsonObject d = new JsonObject();
            d.addProperty("file_name", file);
            return Reply.ok(d);
        });
    }

    static int intOf(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String name(JsonObject user) {
        return user == null ? "" : text(user.get("first_name"));
    }

    /** The chat the request names, when the signed-in user is one of its two sides. */
    static JsonObject mine(Store s, LocalBackend.Req req) {
        JsonObject c = s.find("chats", "chat_name", req.str("chat_name"));
        return c != null && (text(c.get("customer_id")).equals("" + req.userId()) || text(c.get("worker_id")).equals("" + req.userId())) ? c : null;
    }

    /** The worker answers a customer's request: "1" opens the chat for OPEN_HOURS, "2" refuses it. */
    static Reply reply(Store s, LocalBackend.Req req, String status) {
        JsonObject c = s.find("chats", "chat_name", req.str("chat_name"));
        if (c == null || !text(c.get("worker_id")).equals("" + req.userId())) return Reply.error(404, "chat_not_found");
        if (!text(c.get("status_user_reply")).equals("0")) return Reply.error(409, "chat_already_answered");
        c.addProperty("status_user_reply", status);
        c.addProperty("expire_at", status.equals("1") ? Store.DATE_TIME.format(LocalDateTime.now().plusHours(OPEN_HOURS)) : "");
        return Reply.ok(null);
    }

    /** A chat as the lists show it to one side: the other side's name and picture. */
    static JsonObject row(LocalBackend b, JsonObject c, int viewer) {
        JsonObject r = c.deepCopy();
        boolean customer = text(c.get("customer_id")).equals("" + viewer);
        JsonObject other = b.store.user(text(c.get(customer ? "worker_id" : "customer_id")));
        r.addProperty("first_name", name(other));
        r.addProperty("profile_image", other == null ? "" : b.imageUrl(text(other.get("profile_image"))));
        r.addProperty("last_message_en", text(c.get("last_message")));
        r.addProperty("last_message_zh", text(c.get("last_message")));
        return r;
    }

    /** The user's chats on one side ("customer" or "worker") that they have not deleted, newest first. */
    static JsonArray chats(LocalBackend b, int userId, String side) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.store.table("chats")) {
            JsonObject c = e.getAsJsonObject();
            if (text(c.get(side + "_id")).equals("" + userId) && !flag(c, "deleted_" + side)) rows.add(row(b, c, userId));
        }
        return newestFirst(rows);
    }

    /** The membership row of a user in a board's group chat, made when missing. */
    static JsonObject member(Store s, int jobId, int userId) {
        for (JsonElement e : s.table("user_chat_boards")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("job_id").getAsInt() == jobId && m.get("user_id").getAsInt() == userId) return m;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId("user_chat_boards"));
        m.addProperty("job_id", jobId);
        m.addProperty("user_id", userId);
        m.addProperty("is_read", "1");
        m.addProperty("deleted", false);
        s.table("user_chat_boards").add(m);
        return m;
    }

    /**
     * The user's board group chats with messages, not deleted: the boards they posted (asCustomer)
     * or the others. A chat is open until the end of the board's day.
     */
    static JsonArray boardChats(LocalBackend b, int userId, boolean asCustomer) {
        Store s = b.store;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("user_chat_boards")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject c = s.find("chat_boards", "job_id", text(m.get("job_id"))), board = s.find("boards", "id", text(m.get("job_id")));
            if (m.get("user_id").getAsInt() != userId || flag(m, "deleted") || c == null || board == null
                    || text(board.get("customer_id")).equals("" + userId) != asCustomer) continue;
            JsonObject r = c.deepCopy();
            r.add("id", m.get("id"));
            r.addProperty("user_chat_board_id", text(m.get("id")));
            r.addProperty("user_id", userId);
            r.addProperty("job_id", text(c.get("job_id")));
            r.addProperty("last_user_id", text(c.get("last_user_id")));
            r.addProperty("is_read", text(m.get("is_read")));
            r.addProperty("address_name", text(board.get("job_place")));
            JsonObject customer = s.user(text(board.get("customer_id")));
            r.addProperty("profile_chat", customer == null ? "" : text(customer.get("profile_image")));
            r.addProperty("expire_at", text(board.get("job_date")).isEmpty() ? "" : text(board.get("job_date")) + " 23:59:59");
            r.addProperty("last_message_en", text(c.get("last_message")));
            r.addProperty("last_message_zh", text(c.get("last_message")));
            rows.add(r);
        }
        return newestFirst(rows);
    }

    static JsonArray newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> text(r.get("updated_at"))).reversed());
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** {count} of the one to one (direct) and/or board group chats of a side that have a message the user has not read. */
    static Reply unread(LocalBackend b, int userId, String side, boolean direct, boolean boards) {
        JsonArray rows = new JsonArray();
        if (direct) rows.addAll(chats(b, userId, side));
        if (boards) rows.addAll(boardChats(b, userId, side.equals("customer")));
        int n = 0;
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            if (text(r.get("is_read")).equals("0") && !text(r.get("last_user_id")).equals("" + userId)) n++;
        }
        JsonObject d = new JsonObject();
        d.addProperty("count", n);
        return Reply.ok(d);
    }
}
