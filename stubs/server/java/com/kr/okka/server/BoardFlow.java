/*
 * Registers the board endpoints on b, all sharing one Store whose rows are changed in place. Each
 * handler first resolves the board and the application through own, applicant or mine, which
 * return null for anything that is not the caller's, so most handlers need a single null check
 * before they act. Applications and boards move between the status strings declared below. The
 * board's hold is topped up by cover when workers are chosen or confirm, lowered by meet when a
 * worker is paid, and cut back to what is owed by settle, which end reaches. Each handler finishes
 * through change, and step records the actions that the story endpoints read back.
 */
package com.kr.okka.server;

// Local test backend: a board from its applicants to the end, both sides (the tables boards and
// board_workers). The customer marks applicants as interesting, chooses them (alone or with the buddies
// they applied with), drops or sends them back to waiting, starts or cancels the board; a chosen worker
// confirms, withdraws or cancels; at the meeting both check in near the place, and each worker's part
// ends by a QR code read either way, the customer's password instead, or the worker ending it when the
// customer asks; then both sides review each other. Money: the board's hold (taken at posting) grows to
// cover the chosen workers' prices, pays each worker when their part ends, and what no worker is owed
// goes back to the customer when the board starts, loses a worker, ends or is cancelled. Each change
// marks board/boardList/<id>/data and notifies whom it concerns.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class BoardFlow {

    /**
     * These are application statuses; START and FINISH also serve as the board's own status,
     * beside CREATE BOARD and CUSTOMER REJECTED BOARD, which appear only as literals.
     */
    static final String WAIT = "ADD BOARD", CHOSEN = "WAIT WORKER CONFIRM", CONFIRMED = "ADD BOARD SUCCESSFUL", START = "CUSTOMER START BOARD",
            FINISH = "FINISH BOARD", DROPPED = "CUSTOMER REJECTED BOARD USER", CANCELLED = "WORKER REJECTED BOARD";
    /** Applicants whose price the board holds. */
    static final List<String> HELD = List.of(CHOSEN, CONFIRMED, START);
    /** An applicant's part that is over for the "END" list (a met worker once the customer reviewed them). */
    static final List<String> OVER = List.of(CANCELLED, DROPPED, "BOTH MISSED APPOINTMENTS", "WORKER MISSED APPOINTMENTS",
            "CUSTOMER MISSED APPOINTMENTS", "NOT SCANNED");

    static void register(LocalBackend b) {
        Store s = b.store;
        s.seed("/seed-boardflow.json");

        // the customer's board screen
        b.route("/api/customer/getMyBoardById", req -> {
            // own gives null both for an unknown board and for another customer's board, so both
            // read as not_found.
            JsonObject board = own(s, req);
            return board == null ? Reply.fail("not_found") : Reply.ok(detail(b, board, req.user));
        });
        b.route("/api/customer/getboardworkers", req -> {
            JsonObject board = own(s, req);
            if (board == null) return Reply.fail("not_found");
            String status = req.str("status");
            JsonArray out = new JsonArray();
            for (JsonObject a : Boards.applicants(s, board)) {
                String st = text(a.get("job_status"));
                // END uses ended(). Otherwise the status must match exactly; is_interested ("1" or
                // "0") filters only the waiting list, customer_give_point filters any list, and an
                // empty filter lets everyone through. For example, status ADD BOARD with
                // is_interested 1 lists only the waiting applicants marked interesting.
                boolean shown = status.equals("END") ? ended(a)
                        : st.equals(status) && (!status.equals(WAIT) || req.str("is_interested").isEmpty() || flag(a, "is_interested") == req.str("is_interested").equals("1"))
                        && (req.str("customer_give_point").isEmpty() || text(a.get("customer_give_point")).equals(req.str("customer_give_point")));
                if (shown) out.add(applicant(b, board, a, req.user));
            }
            return Reply.ok(out);
        });
        b.route("/api/customer/customerGetJobStory", req -> {
            JsonObject board = own(s, req);
            // The board's own story begins with a CREATE BOARD row taken from the board's
            // created_at.
            return board == null ? Reply.fail("not_found") : Reply.ok(story(board, "CREATE BOARD", board));
        });

        // choosing: an applicant who applied with buddies that also applied is chosen with them
        b.route("/api/customer/checkIsBuddy", req -> {
            // applicant returns null when own found no board, so one check covers both. A 409
            // with_buddies reply says the applicant comes with waiting buddies; ok says they come
            // alone.
            JsonObject board = own(s, req), a = applicant(s, board, req.str("job_worker_id"));
            if (a == null) return Reply.fail("not_found");
            return buddies(s, board, a).isEmpty() ? Reply.ok(null) : Reply.error(409, "with_buddies");
        });
        b.route("/api/customer/getBuddyIsBuddy", req -> {
            JsonObject board = own(s, req), a = applicant(s, board, req.str("job_worker_id"));
            if (a == null) return Reply.fail("not_found");
            JsonArray out = new JsonArray();
            for (JsonObject[] pair : buddies(s, board, a)) {
                JsonObject row = applicant(b, board, pair[1], req.user);
                // id_buddy is the id of the buddies row that links the two, not the id of the
                // application.
                row.add("id_buddy", pair[0].get("id"));
                out.add(row);
            }
            return Reply.ok(out);
        });
        b.route("/api/customer/customerChooseUserBoard", req -> {
            JsonObject board = own(s, req), a = applicant(s, board, req.str("id"));
            return a == null ? Reply.fail("not_found") : choose(s, board, List.of(a));
        });
        b.route("/api/customer/customerChooseUserBoardList", req -> {
            JsonObject board = own(s, req);
            List<JsonObject> chosen = new ArrayList<>();
            JsonElement ids = req.body.get("job_workers_id");
            // Every id must name an application of this board, or the whole list fails before any
            // status changes. A repeated id is kept once, so its price is not held twice.
            if (board == null || ids == null || !ids.isJsonArray()) return Reply.fail("not_found");
            for (JsonElement e : ids.getAsJsonArray()) {
                JsonObject a = applicant(s, board, text(e.getAsJsonObject().get("id")));
                if (a == null) return Reply.fail("not_found");
                if (!chosen.contains(a)) chosen.add(a);
            }
            return choose(s, board, chosen);
        });
        b.route("/api/customer/customerInterestedWorker", req -> interest(s, req, true));
        b.route("/api/customer/customerNoInterestedWorker", req -> interest(s, req, false));

        // taking an applicant off: the customer drops them (or the worker withdraws their application), or sends a chosen one back to waiting
        b.route("/api/customer/customerCancelUserBoard", req -> {
            // One endpoint serves both sides: the application is found by its own id, and job_id
            // must name its board.
            JsonObject a = s.find("board_workers", "id", req.str("id"));
            JsonObject board = a == null ? null : Boards.board(s, text(a.get("board_id")));
            if (board == null || !text(board.get("id")).equals(req.str("job_id"))) return Reply.fail("not_found");
            // Here the caller is the applicant. They may withdraw while waiting or chosen on an
            // open board, and their row is deleted rather than given a status.
            if (text(a.get("worker_id")).equals("" + req.userId())) {
                if (!List.of(WAIT, CHOSEN).contains(text(a.get("job_status"))) || !Boards.open(board)) return Reply.fail("status");
                s.table("board_workers").remove(a);
                // settle does nothing while the board is CREATE BOARD, so a withdrawn price stays
                // in the hold until the board starts or is cancelled.
                settle(s, board);
                change(s, board, List.of(board.get("customer_id").getAsInt()), "board_withdrawn");
                // the worker's screen waits for the word "success"
                return Reply.ok(null).with("status", "success");
            }
            if (!text(board.get("customer_id")).equals("" + req.userId())) return Reply.fail("not_found");
            // Otherwise the caller must own the board, and then drops a waiting, chosen or
            // confirmed applicant.
            return drop(s, board, a, List.of(WAIT, CHOSEN, CONFIRMED), "", false);
        });
        b.route("/api/customer/customerRemoveUserBoard", req -> {
            JsonObject board = own(s, req), a = applicant(s, board, req.str("job_worker_id"));
            // Removing applies to a confirmed worker only and sets is_rejected, which the
            // applicant lists report as 1.
            return a == null ? Reply.fail("not_found") : drop(s, board, a, List.of(CONFIRMED), "", true);
        });
        b.route("/api/customer/customerWaitUserBoard", req -> {
            JsonObject board = own(s, req), a = applicant(s, board, req.str("id"));
            // This works only before the board starts, and only for a chosen or confirmed
            // applicant, who goes back to waiting and loses the interested mark and the approval
            // time.
            if (a == null || !text(board.get("job_status")).equals("CREATE BOARD") || !List.of(CHOSEN, CONFIRMED).contains(text(a.get("job_status"))))
                return Reply.fail("status");
            a.addProperty("job_status", WAIT);
            a.addProperty("is_interested", false);
            a.addProperty("approved_at", "");
            // The hold is not lowered here. The next cover subtracts the current hold, so this
            // surplus is used before more credit is taken.
            return change(s, board, List.of(a.get("worker_id").getAsInt()), "board_waiting");
        });
        b.route("/api/customer/customerRejectBoardUser", req -> {
            JsonObject board = own(s, req), a = applicant(s, board, req.str("job_worker_id"));
            return a == null ? Reply.fail("not_found") : drop(s, board, a, List.of(START), req.str("remark"), false);
        });

        // the board as a whole: started with the confirmed workers, or cancelled
        b.route("/api/customer/customerStartBoard", req -> {
            JsonObject board = own(s, req);
            if (board == null || !text(board.get("job_status")).equals("CREATE BOARD")) return Reply.fail("status");
            // The first pass only looks, so a board with no confirmed worker fails as no_worker
            // with nothing changed.
            List<Integer> started = new ArrayList<>(), lost = new ArrayList<>();
            for (JsonObject a : Boards.applicants(s, board)) {
                String st = text(a.get("job_status"));
                if (st.equals(CONFIRMED)) started.add(a.get("worker_id").getAsInt());
                else if (st.equals(WAIT) || st.equals(CHOSEN)) lost.add(a.get("worker_id").getAsInt());
            }
            if (started.isEmpty()) return Reply.fail("no_worker");
            for (JsonObject a : Boards.applicants(s, board)) {
                String st = text(a.get("job_status"));
                if (st.equals(CONFIRMED)) a.addProperty("job_status", START);
                else if (st.equals(WAIT) || st.equals(CHOSEN)) a.addProperty("job_status", "WORKER NO RIGHT");
            }
            board.addProperty("job_status", START);
            step(board, START, "");
            // The board is START by now, so settle keeps only the started workers' prices: a hold
            // of 3000 with workers at 1000 and 800 started refunds 1200 and keeps 1800.
            settle(s, board);
            // There are two notice kinds, one to the workers left out and one to the workers who
            // start; the second reply is the one returned.
            change(s, board, lost, "board_no_right");
            return change(s, board, started, "board_started");
        });
        b.route("/api/customer/customerRejectBoard", req -> {
            JsonObject board = own(s, req);
            if (board == null || !text(board.get("job_status")).equals("CREATE BOARD")) return Reply.fail("status");
            List<Integer> told = new ArrayList<>();
            // Every application still active is cancelled with the board; those already dropped or
            // withdrawn are neither changed nor told.
            for (JsonObject a : Boards.applicants(s, board))
                if (Boards.ACTIVE.contains(text(a.get("job_status")))) {
                    a.addProperty("job_status", "CUSTOMER REJECTED BOARD");
                    told.add(a.get("worker_id").getAsInt());
                }
            board.addProperty("job_status", "CUSTOMER REJECTED BOARD");
            board.addProperty("remark", req.str("remark"));
            step(board, "CUSTOMER REJECTED BOARD", req.str("remark"));
            // The status is no longer CREATE BOARD or START, so settle counts nothing as owed and
            // the whole hold goes back to the customer.
            settle(s, board);
            return change(s, board, told, "board_cancelled");
        });

        // meeting: check-ins near the place, then each worker's part ends
        b.route("/api/customer/customerArrivedBoardAll", req -> {
            JsonObject board = started(own(s, req));
            // started gives null unless the caller's board has started, and near checks the
            // caller's position against the board's place.
            if (board == null || !Jobs.near(board, req)) return Reply.fail("distance");
            // Besides this board-wide mark, each started application gets its own mark, which the
            // applicant rows report.
            board.addProperty("customer_arrived", "1");
            List<Integer> told = new ArrayList<>();
            for (JsonObject a : Boards.applicants(s, board))
                if (text(a.get("job_status")).equals(START)) {
                    a.addProperty("customer_arrived", "1");
                    told.add(a.get("worker_id").getAsInt());
                }
            return change(s, board, told, "board_arrived");
        });
        b.route("/api/customer/customerArrivedBoard", req -> {
            JsonObject board = started(own(s, req)), a = applicant(s, board, req.str("job_worker_id"));
            // a is null whenever the board was not found, so this check also covers a board that
            // has not started.
            if (a == null || !text(a.get("job_status")).equals(START)) return Reply.fail("status");
            a.addProperty("customer_arrived", "1");
            return change(s, board, List.of(a.get("worker_id").getAsInt()), "board_arrived");
        });
        b.route("/api/customer/reqWorkerEndBoardAll", req -> {
            JsonObject board = started(own(s, req));
            if (board == null) return Reply.fail("status");
            // This only sets the flag and tells the started workers; their parts still end one by
            // one through workerFinishBoard.
            board.addProperty("is_worker_end", "1");
            List<Integer> told = new ArrayList<>();
            for (JsonObject a : Boards.applicants(s, board))
                if (text(a.get("job_status")).equals(START)) told.add(a.get("worker_id").getAsInt());
            return change(s, board, told, "board_end_request");
        });
        b.route("/api/customer/customerFinishBoard", req -> {
            JsonObject board = started(own(s, req)), a = applicant(s, board, req.str("job_worker_id"));
            // the code read is the worker's: "<board id>,workerBoard"
            if (a == null || !req.str("type").equals("workerBoard")) return Reply.fail("qr_code");
            return meet(s, board, a, a.get("worker_id").getAsInt());
        });
        b.route("/api/customer/customerScanInsteadBoard", req -> {
            JsonObject board = started(own(s, req)), a = applicant(s, board, req.str("job_worker_id"));
            if (a == null) return Reply.fail("status");
            // The customer's own password stands in for scanning the worker's code.
            if (!text(req.user.get("password")).equals(req.str("password"))) return Reply.fail("password_incorrect");
            return meet(s, board, a, a.get("worker_id").getAsInt());
        });

        // the worker's board screen
        b.route("/api/worker/workerGetBoardsByID", req -> {
            // The worker sees the board only through their own application, found by the signed-in
            // user id.
            JsonObject board = Boards.board(s, req.str("job_id")), a = board == null ? null : Boards.application(s, board, req.userId());
            if (a == null) return Reply.fail("not_found");
            JsonObject r = Boards.row(b, board, req.user, Double.NaN, Double.NaN, false);
            r.add("job_price", a.get("price"));
            r.addProperty("is_worker_end", text(board.get("is_worker_end")).isEmpty() ? "0" : text(board.get("is_worker_end")));
            // A board cancelled as a whole shows the board's remark; otherwise the worker sees the
            // remark left on their own application.
            r.addProperty("remark", text(a.get("job_status")).equals("CUSTOMER REJECTED BOARD") ? text(board.get("remark")) : text(a.get("reject_remark")));
            return Reply.ok(r);
        });
        b.route("/api/worker/workerGetJobStory", req -> {
            JsonObject a = mine(s, req, req.str("job_id"));
            return a == null ? Reply.fail("not_found") : Reply.ok(story(a, WAIT, Boards.board(s, text(a.get("board_id")))));
        });
        b.route("/api/worker/workerGetHashtagReviewBoard", req -> {
            JsonObject a = mine(s, req, req.str("job_id"));
            JsonObject r = a == null ? null : review(s, a, req.userId());
            // Returns the hashtags of the review this worker gave, or an empty array before they
            // review.
            return Reply.ok(r == null ? new JsonArray() : Jobs.reviewRow(s, r).getAsJsonArray("hashtag"));
        });
        b.route("/api/worker/workerAcceptBoard", req -> {
            JsonObject a = mine(s, req, req.str("job_id"));
            JsonObject board = a == null ? null : Boards.board(s, text(a.get("board_id")));
            // The application id in the body must match the caller's application for job_id, that
            // application must be chosen, and the board must be open.
            if (a == null || !text(a.get("id")).equals(req.str("id")) || !text(a.get("job_status")).equals(CHOSEN) || !Boards.open(board))
                return Reply.fail("status");
            // cover with nothing extra re-checks that the hold covers every held price, this one
            // included, and takes any shortfall from the customer; with too little credit the
            // worker stays chosen.
            if (!cover(s, board, 0)) return Reply.fail("money");
            a.addProperty("job_status", CONFIRMED);
            return change(s, board, List.of(board.get("customer_id").getAsInt()), "board_confirmed");
        });
        b.route("/api/worker/workerRejectBoard", req -> {
            JsonObject a = mine(s, req, req.str("job_id"));
            JsonObject board = a == null ? null : Boards.board(s, text(a.get("board_id")));
            // A worker may back out from any active status; end then finishes a started board if
            // they were its last working worker, and settles the hold.
            if (a == null || !text(a.get("id")).equals(req.str("job_worker_id")) || !Boards.ACTIVE.contains(text(a.get("job_status"))))
                return Reply.fail("status");
            a.addProperty("job_status", CANCELLED);
            a.addProperty("reject_remark", req.str("remark"));
            step(a, CANCELLED, req.str("remark"));
            return end(s, board, List.of(board.get("customer_id").getAsInt()), "board_withdrawn");
        });
        b.route("/api/worker/workerArrivedBoard", req -> {
            JsonObject a = mine(s, req, req.str("job_id"));
            JsonObject board = a == null ? null : Boards.board(s, text(a.get("board_id")));
            if (a == null || !text(a.get("job_status")).equals(START) || !Jobs.near(board, req)) return Reply.fail("distance");
            // The arrival and its story step are recorded once; calling again only notifies the
            // customer again.
            if (!text(a.get("worker_arrived")).equals("1")) {
                a.addProperty("worker_arrived", "1");
                step(a, "WORKER ARRIVER BOARD", "");
            }
            return change(s, board, List.of(board.get("customer_id").getAsInt()), "board_arrived");
        });
        b.route("/api/worker/workerFinishBoard", req -> {
            JsonObject a = mine(s, req, req.str("job_id"));
            JsonObject board = a == null ? null : started(Boards.board(s, text(a.get("board_id"))));
            // the customer's code "<board id>,customerBoard", or the worker ending it when the customer asked
            if (board == null || !text(a.get("id")).equals(req.str("job_worker_id")) || !req.str("type").equals("customerBoard"))
                return Reply.fail("qr_code");
            // meet notifies the customer here, where customerFinishBoard notifies the worker.
            return meet(s, board, a, board.get("customer_id").getAsInt());
        });

        // reviews of each other once a worker's part is over
        b.route("/api/customer/customerReviewBoard", req -> {
            JsonObject board = own(s, req), a = applicant(s, board, req.str("job_worker_id"));
            int point = Jobs.amount(req.str("point"));
            // Only a finished application not yet reviewed by the customer can be reviewed, with a
            // score from 1 to 3 as Jobs.amount reads it.
            if (a == null || !text(a.get("job_status")).equals(FINISH) || !text(a.get("customer_give_point")).equals("0") || point < 1 || point > 3)
                return Reply.fail("status");
            // The review is about the worker, given as customer, and tied to the board by
            // board_id.
            Jobs.addReview(s, req, a.get("worker_id"), "customer", point, "board_id", board.get("id"));
            a.addProperty("customer_give_point", "1");
            a.addProperty("customer_point", "" + point);
            a.addProperty("customer_point_cover", req.str("cover"));
            return change(s, board, List.of(a.get("worker_id").getAsInt()), "board_reviewed");
        });
        b.route("/api/worker/WorkerReviewBoard", req -> {
            JsonObject a = mine(s, req, req.str("job_id"));
            JsonObject board = a == null ? null : Boards.board(s, text(a.get("board_id")));
            int point = Jobs.amount(req.str("point"));
            if (a == null || !text(a.get("job_status")).equals(FINISH) || !text(a.get("worker_give_point")).equals("0") || point < 1 || point > 3)
                return Reply.fail("status");
            // The worker's review is about the board's customer, and the customer's own review
            // flags on the application are left untouched.
            Jobs.addReview(s, req, board.get("customer_id"), "worker", point, "board_id", board.get("id"));
            a.addProperty("worker_give_point", "1");
            a.addProperty("worker_point", "" + point);
            return change(s, board, List.of(board.get("customer_id").getAsInt()), "board_reviewed");
        });
    }

    // ---- answers -------------------------------------------------------------------------------

    /** The customer's board screen: the board, its counts, the meeting flags and whether every met worker was reviewed. */
    static JsonObject detail(LocalBackend b, JsonObject board, JsonObject customer) {
        JsonObject r = Boards.row(b, board, customer, Double.NaN, Double.NaN, false);
        for (String k : new String[]{"customer_arrived", "is_worker_end"})
            r.addProperty(k, text(board.get(k)).isEmpty() ? "0" : text(board.get(k)));
        r.addProperty("remark", text(board.get("remark")));
        // customer_give_point is "1" when every finished worker has been reviewed, and also when
        // no worker has finished yet.
        boolean reviewed = true;
        for (JsonObject a : Boards.applicants(b.store, board))
            if (text(a.get("job_status")).equals(FINISH) && text(a.get("customer_give_point")).equals("0")) reviewed = false;
        r.addProperty("customer_give_point", reviewed ? "1" : "0");
        return r;
    }

    /** An applicant as the customer's lists show them: the worker (WorkerInfo) with the application and the customer's review of them. */
    static JsonObject applicant(LocalBackend b, JsonObject board, JsonObject a, JsonObject customer) {
        Store s = b.store;
        JsonObject w = s.user(text(a.get("worker_id")));
        // Starts from the worker's own profile from Workers.detail, then lays the application
        // fields over it.
        JsonObject r = Workers.detail(b, w, customer);
        r.add("job_workers_id", a.get("id"));
        r.add("job_id", board.get("id"));
        r.addProperty("job_price_type", Jobs.amount(text(board.get("job_price_type"))));
        r.addProperty("job_price", text(a.get("price")));
        r.addProperty("job_remark", text(a.get("remark")));
        r.addProperty("job_status", text(a.get("job_status")));
        for (String k : new String[]{"worker_arrived", "customer_arrived", "worker_point", "customer_point", "customer_point_cover",
                "worker_give_point", "customer_give_point", "approved_at"})
            r.addProperty(k, text(a.get(k)));
        r.addProperty("is_rejected", flag(a, "is_rejected") ? 1 : 0);
        double wlat = Boards.decimal(text(w.get("latitude"))), wlon = Boards.decimal(text(w.get("longitude")));
        double blat = Boards.decimal(text(board.get("job_latitude"))), blon = Boards.decimal(text(board.get("job_longitude")));
        // Distance in km to one decimal, for example "3.2"; it is empty when both worker
        // coordinates are 0.
        r.addProperty("dis", wlat == 0 && wlon == 0 ? "" : String.format(java.util.Locale.ROOT, "%.1f", Store.km(wlat, wlon, blat, blon)));
        // The customer's review of this worker on this board, looked up by the board's customer
        // id.
        JsonObject review = review(s, a, board.get("customer_id").getAsInt());
        r.add("hashtag_review", review == null ? new JsonArray() : Jobs.reviewRow(s, review).getAsJsonArray("hashtag"));
        return r;
    }

    /** The story rows: the first step at the row's creation, then the steps kept on it. */
    static JsonArray story(JsonObject from, String first, JsonObject board) {
        // The first row is built from the row's created_at, and the stored steps follow it as
        // copies, so the ids added below never reach the stored story.
        JsonArray out = new JsonArray();
        JsonObject st = new JsonObject();
        st.addProperty("action", first);
        st.addProperty("remark", "");
        st.addProperty("created_at", text(from.get("created_at")));
        out.add(st);
        if (from.has("story")) for (JsonElement e : from.getAsJsonArray("story")) out.add(e.getAsJsonObject().deepCopy());
        // Ids are 1-based positions renumbered on every call, and job_id is the board's id even
        // for an application's story.
        for (int i = 0; i < out.size(); i++) {
            out.get(i).getAsJsonObject().addProperty("id", i + 1);
            out.get(i).getAsJsonObject().add("job_id", board.get("id"));
        }
        return out;
    }

    // ---- the state machine -------------------------------------------------------------------------

    /** The customer's own board named by job_id, or null. */
    static JsonObject own(Store s, LocalBackend.Req req) {
        JsonObject board = Boards.board(s, req.str("job_id"));
        // Ids are compared as text, so the stored customer_id must read exactly like the number
        // that userId gives.
        return board != null && text(board.get("customer_id")).equals("" + req.userId()) ? board : null;
    }

    /**
     * Null passes through, so started(own(...)) is null for a missing, foreign or unstarted board.
     */
    static JsonObject started(JsonObject board) {
        return board != null && text(board.get("job_status")).equals(START) ? board : null;
    }

    /** An application (by its id) to this board, or null. */
    static JsonObject applicant(Store s, JsonObject board, String id) {
        JsonObject a = board == null ? null : s.find("board_workers", "id", id);
        // An application that belongs to another board gives null, even when the id is valid.
        return a != null && text(a.get("board_id")).equals(text(board.get("id"))) ? a : null;
    }

    /** The signed-in worker's application to the board named by job_id, or null. */
    static JsonObject mine(Store s, LocalBackend.Req req, String boardId) {
        JsonObject board = Boards.board(s, boardId);
        return board == null ? null : Boards.application(s, board, req.userId());
    }

    /** The END list: a worker whose part is over, a met one once the customer reviewed them. */
    static boolean ended(JsonObject a) {
        String st = text(a.get("job_status"));
        // && binds before ||, so every OVER status counts, while FINISH counts only once
        // customer_give_point is not "0".
        return OVER.contains(st) || st.equals(FINISH) && !text(a.get("customer_give_point")).equals("0");
    }

    /** The applicant's buddies (approved, either way round) who applied to the same board too and still wait, when the applicant applied with them: [buddy row, application]. */
    static List<JsonObject[]> buddies(Store s, JsonObject board, JsonObject a) {
        List<JsonObject[]> out = new ArrayList<>();
        // The list is empty when the applicant did not apply as a buddy.
        if (!flag(a, "is_buddy")) return out;
        String worker = text(a.get("worker_id"));
        for (JsonElement e : s.table("buddies")) {
            JsonObject pair = e.getAsJsonObject();
            if (!text(pair.get("status")).equals("approve")) continue;
            // The pair can match from either side: other is the partner's id, or null when this
            // row does not involve the applicant. parseInt needs the id to be numeric.
            String other = text(pair.get("user_id")).equals(worker) ? text(pair.get("buddy_id")) : text(pair.get("buddy_id")).equals(worker) ? text(pair.get("user_id")) : null;
            JsonObject theirs = other == null ? null : Boards.application(s, board, Integer.parseInt(other));
            // Only partners whose own application is still waiting count.
            if (theirs != null && text(theirs.get("job_status")).equals(WAIT)) out.add(new JsonObject[]{pair, theirs});
        }
        // Sorted by application id, so the list keeps the same order on every call.
        out.sort(Comparator.comparing(p -> p[1].get("id").getAsInt()));
        return out;
    }

    /** The customer chooses waiting applicants; the board then holds their prices too (money: the customer has too little for them). */
    static Reply choose(Store s, JsonObject board, List<JsonObject> chosen) {
        // All or nothing: every chosen application must be waiting before any money moves.
        if (!Boards.open(board)) return Reply.fail("status");
        int more = 0;
        for (JsonObject a : chosen) {
            if (!text(a.get("job_status")).equals(WAIT)) return Reply.fail("status");
            more += a.get("price").getAsInt();
        }
        // Example: with a hold of 1000 and one chosen worker at 1000, choosing two more at 500 and
        // 700 needs 1200 more credit and leaves a hold of 2200.
        if (!cover(s, board, more)) return Reply.fail("money");
        List<Integer> told = new ArrayList<>();
        for (JsonObject a : chosen) {
            a.addProperty("job_status", CHOSEN);
            // Choosing clears the interested mark and stamps approved_at, which
            // customerWaitUserBoard clears again.
            a.addProperty("is_interested", false);
            a.addProperty("approved_at", Store.now());
            told.add(a.get("worker_id").getAsInt());
        }
        return change(s, board, told, "board_chosen");
    }

    private static Reply interest(Store s, LocalBackend.Req req, boolean interested) {
        JsonObject a = s.find("board_workers", "id", req.str("id"));
        JsonObject board = a == null ? null : Boards.board(s, text(a.get("board_id")));
        // Only the board's customer may mark, and only while the application is waiting.
        if (board == null || !text(board.get("customer_id")).equals("" + req.userId()) || !text(a.get("job_status")).equals(WAIT))
            return Reply.fail("status");
        a.addProperty("is_interested", interested);
        // With no kind, the board is stamped as changed but nobody is notified.
        return change(s, board, List.of(), null);
    }

    /** The customer takes an applicant in one of these states off the board (removed: after the chosen worker kept them waiting). */
    private static Reply drop(Store s, JsonObject board, JsonObject a, List<String> from, String remark, boolean removed) {
        // Dropping is allowed only from the listed statuses; the remark is kept as reject_remark,
        // which the worker's board screen shows.
        if (!from.contains(text(a.get("job_status")))) return Reply.fail("status");
        a.addProperty("job_status", DROPPED);
        a.addProperty("reject_remark", remark);
        if (removed) a.addProperty("is_rejected", true);
        return end(s, board, List.of(a.get("worker_id").getAsInt()), "board_dropped");
    }

    /** A worker's part ends at the meeting: they are paid their price from the hold. */
    private static Reply meet(Store s, JsonObject board, JsonObject a, int told) {
        // Only a started application can be met, so a second scan finds it FINISH and fails.
        if (!text(a.get("job_status")).equals(START)) return Reply.fail("status");
        a.addProperty("job_status", FINISH);
        int price = a.get("price").getAsInt();
        // The pay is a ledger entry tagged with the board, and the hold drops by the same price,
        // so settle does not count that money again.
        s.addLedger(a.get("worker_id").getAsInt(), "board", price).add("board_id", board.get("id"));
        board.addProperty("hold", board.get("hold").getAsInt() - price);
        return end(s, board, List.of(told), "board_met");
    }

    /** After a worker left a started board: the board ends when nobody works on it any more; the hold keeps only what is owed. */
    private static Reply end(Store s, JsonObject board, List<Integer> told, String kind) {
        // Only a started board can end here. Once no application is still START, the board becomes
        // FINISH and records the step.
        if (text(board.get("job_status")).equals(START)) {
            boolean working = false;
            for (JsonObject a : Boards.applicants(s, board)) if (text(a.get("job_status")).equals(START)) working = true;
            if (!working) {
                board.addProperty("job_status", FINISH);
                step(board, FINISH, "");
            }
        }
        // A FINISH board owes nothing, so settle then returns the whole remaining hold.
        settle(s, board);
        return change(s, board, told, kind);
    }

    /** Holds more of the customer's credit when the chosen workers' prices (plus more) pass the hold; false when the customer has too little. */
    static boolean cover(Store s, JsonObject board, int more) {
        // need starts as more minus the hold and then adds every held price. Zero or below means
        // the hold already covers everything, and nothing moves, not even a surplus.
        int customer = board.get("customer_id").getAsInt(), need = more - board.get("hold").getAsInt();
        for (JsonObject a : Boards.applicants(s, board)) if (HELD.contains(text(a.get("job_status")))) need += a.get("price").getAsInt();
        if (need <= 0) return true;
        // With too little credit nothing is taken and the hold stays as it was.
        if (s.credits(customer) < need) return false;
        s.addLedger(customer, "board", -need).add("board_id", board.get("id"));
        board.addProperty("hold", board.get("hold").getAsInt() + need);
        return true;
    }

    /** Gives back what the board holds beyond what it owes: all of it once over, the places nobody fills once started. */
    static void settle(Store s, JsonObject board) {
        String st = text(board.get("job_status"));
        // Nothing is returned before the board starts, so chosen and waiting prices stay held
        // until then.
        if (st.equals("CREATE BOARD")) return;
        int owed = 0;
        // Only a started board owes anything, and only its START workers' prices; any other status
        // owes 0.
        if (st.equals(START)) for (JsonObject a : Boards.applicants(s, board)) if (text(a.get("job_status")).equals(START)) owed += a.get("price").getAsInt();
        int back = board.get("hold").getAsInt() - owed;
        // A hold at or below what is owed is left alone; the refund is a board_refund ledger
        // entry.
        if (back <= 0) return;
        s.addLedger(board.get("customer_id").getAsInt(), "board_refund", back).add("board_id", board.get("id"));
        board.addProperty("hold", owed);
    }

    /** The review this user gave in this application's board (the customer of the worker, or the worker of the customer), or null. */
    static JsonObject review(Store s, JsonObject a, int byId) {
        // When the worker is asking, reviewed stays null and any review they gave on this board
        // counts; otherwise the review must be about this worker.
        String reviewed = byId == Integer.parseInt(text(a.get("worker_id"))) ? null : text(a.get("worker_id"));
        for (JsonElement e : s.table("reviews")) {
            JsonObject r = e.getAsJsonObject();
            if (text(r.get("board_id")).equals(text(a.get("board_id"))) && text(r.get("by_id")).equals("" + byId)
                    && (reviewed == null || text(r.get("user_id")).equals(reviewed)))
                return r;
        }
        return null;
    }

    /** A step of a board's or an application's story. */
    static void step(JsonObject row, String action, String remark) {
        // The story array is created on the first step.
        if (!row.has("story")) row.add("story", new JsonArray());
        JsonObject st = new JsonObject();
        st.addProperty("action", action);
        st.addProperty("remark", remark);
        st.addProperty("created_at", Store.now());
        row.getAsJsonArray("story").add(st);
    }

    /** Marks the board changed (its rows' updated_at too) and notifies these users of the kind of change (none when kind is null). */
    static Reply change(Store s, JsonObject board, List<Integer> told, String kind) {
        board.addProperty("updated_at", Store.now());
        // Touches the board's data through Notify.touchBoard before any notice goes out.
        Notify.touchBoard(s, board.get("id"));
        // Sends one event per listed user; an empty list or a null kind sends none.
        if (kind != null) for (int user : told) Notify.event(s, user, "board", board.get("id"), kind);
        return Reply.ok(null);
    }
}
