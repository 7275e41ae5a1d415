package com.kr.okka.server;

// Local test backend: boards (a customer's open request for N workers) and their applicants. The
// worker's board search with the saved filter and sort, a board seen by a worker, applying, a
// customer posting a board (its price held from the customer's credit), and the board lists of both
// jobs tabs. Tables: boards {id, customer_id, job_* as the app sends them, job_status, hold (credit
// held at posting)}, board_workers {id (the app's job_workers_id), board_id, worker_id, price, remark,
// is_buddy, job_status (the applicant's), is_interested, worker/customer_arrived, *_point,
// *_give_point, approved_at}.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class Boards {

    /** Rows per page of every board list. */
    static final int PAGE = 10;
    /** A new board is announced to the workers of its province or within this distance of it. */
    static final double NEAR_KM = 50;
    /** An applicant's states while the application runs; the others (no right, cancelled, finished) are over. */
    static final List<String> ACTIVE = List.of("ADD BOARD", "WAIT WORKER CONFIRM", "ADD BOARD SUCCESSFUL", "CUSTOMER START BOARD");
    /** A board's states until it ends (FINISH BOARD) or the customer cancels it (CUSTOMER REJECTED BOARD). */
    static final List<String> RUNNING = List.of("CREATE BOARD", "CUSTOMER START BOARD");
    /** The worker's board filter before any is saved: every "all" box ticked, the sliders' full ranges. */
    static final String[][] FILTER = {{"price_start", "0.0"}, {"price_end", "30000.0"}, {"point_start", "0.0"}, {"point_end", "10.0"},
            {"km_start", "0.0"}, {"km_end", "350.0"}, {"credit_start", "0.0"}, {"credit_end", "100000.0"}, {"age_start", "20.0"},
            {"age_end", "60.0"}, {"is_all_price", "1"}, {"is_all_point", "1"}, {"is_all_km", "1"}, {"is_all_credit", "1"},
            {"is_all_sex", "1"}, {"is_all_age", "1"}, {"sort", ""}};

    static void register(LocalBackend b) {
        Store s = b.store;
        s.seed("/seed-boards.json");

        // the worker's board filter and sort, kept on the user row
        b.route("/api/general/getFilterWorker", req -> Reply.ok(filter(s, req.user)));
        b.route("/api/general/saveFilterWorker", req -> {
            JsonObject f = saved(req.user);
            for (String[] kv : FILTER)
                if (!kv[0].equals("sort")) f.addProperty(kv[0], req.str(kv[0]).isEmpty() ? kv[1] : req.str(kv[0]));
            f.add("sex", Accounts.ids(req.body.get("sex")));
            return Reply.ok(null);
        });
        b.route("/api/general/saveFilterWorkerSort", req -> {
            saved(req.user).addProperty("sort", req.str("sort"));
            return Reply.ok(null);
        });

        // the worker's boards tab: open boards (now) and past ones (history), filtered and sorted as asked
        b.route("/api/worker/getboards", req -> search(b, req, true));
        b.route("/api/worker/getBoardsHistory", req -> search(b, req, false));
        b.route("/api/worker/getboardsID", req -> {
            JsonObject board = board(s, req.str("job_id"));
            return board == null ? Reply.error(404, "board_not_found") : Reply.ok(row(b, board, req.user, Double.NaN, Double.NaN, false));
        });
        b.route("/api/worker/Addworkertoboard", req -> {
            JsonObject board = board(s, req.str("job_id"));
            int worker = req.userId();
            if (board == null || !open(board)) return Reply.fail("board_closed");
            if (!text(req.user.get("status_card")).equals("2")) return Reply.fail("not_verified");
            if (application(s, board, worker) != null) return Reply.fail("already_applied");
            boolean offer = text(board.get("job_price_type")).equals("2");
            int price = offer ? number(req.str("price")) : number(text(board.get("job_price")));
            if (offer && price <= 0) return Reply.fail("price_required");
            JsonObject a = new JsonObject();
            a.addProperty("id", s.nextId("board_workers"));
            a.add("board_id", board.get("id"));
            a.addProperty("worker_id", worker);
            a.addProperty("price", price);
            a.addProperty("remark", req.str("remark"));
            a.addProperty("is_buddy", req.str("is_buddy").equals("1"));
            a.addProperty("job_status", "ADD BOARD");
            a.addProperty("is_interested", false);
            for (String k : new String[]{"worker_arrived", "customer_arrived", "worker_give_point", "customer_give_point"}) a.addProperty(k, "0");
            for (String k : new String[]{"worker_point", "customer_point", "approved_at"}) a.addProperty(k, "");
            a.addProperty("created_at", Store.now());
            a.addProperty("updated_at", Store.now());
            s.table("board_workers").add(a);
            board.addProperty("updated_at", Store.now());
            Notify.touchBoard(s, board.get("id"));
            Notify.event(s, board.get("customer_id").getAsInt(), "board", board.get("id"), "board_apply");
            return Reply.ok(null);
        });

        // the worker's jobs tab, boards half: the boards applied to, running and over
        b.route("/api/worker/getCountBoard", req -> count(mine(b, req.user, true).size(), mine(b, req.user, false).size()));
        b.route("/api/worker/getmyboards", req -> Reply.ok(page(mine(b, req.user, true), req)));
        b.route("/api/worker/getMyBoardsFinish", req -> Reply.ok(page(mine(b, req.user, false), req)));

        // the customer posts a board; a fixed price is held from the credit for every worker asked for
        b.route("/api/customer/createboard", req -> {
            int customer = req.userId(), people = number(req.str("job_request_people")), price = number(req.str("job_price"));
            boolean offer = req.str("job_price_type").equals("2");
            if (req.str("job_detail").isEmpty() || req.str("job_place").isEmpty() || !req.str("job_date").matches("\\d{4}-\\d{2}-\\d{2}")
                    || !req.str("job_time").matches("\\d{2}:\\d{2}(:\\d{2})?") || people <= 0 || !(offer || price > 0)
                    || !(offer || req.str("job_price_type").equals("1")))
                return Reply.fail("invalid_data");
            int hold = offer ? 0 : price * people;
            if (hold > s.credits(customer)) return Reply.fail("money");
            JsonObject board = new JsonObject();
            int id = s.nextId("boards");
            board.addProperty("id", id);
            board.addProperty("customer_id", customer);
            for (String k : new String[]{"job_detail", "job_style", "job_date", "job_hour", "job_place", "job_address", "job_province",
                    "job_latitude", "job_longitude", "job_request_people", "job_price_type"})
                board.addProperty(k, req.str(k));
            board.addProperty("job_time", req.str("job_time").length() == 5 ? req.str("job_time") + ":00" : req.str("job_time"));
            board.addProperty("job_price", offer ? 0 : price);
            board.addProperty("job_status", "CREATE BOARD");
            board.addProperty("hold", hold);
            board.addProperty("created_at", Store.now());
            board.addProperty("updated_at", Store.now());
            s.table("boards").add(board);
            if (hold > 0) {
                JsonObject t = s.addLedger(customer, "board", -hold);
                t.addProperty("board_id", id);
                t.addProperty("remark", req.str("job_place"));
            }
            Notify.touchBoard(s, id);
            for (JsonElement e : s.table("users")) {
                JsonObject w = e.getAsJsonObject();
                if (text(w.get("user_type")).equals("worker") && !flag(w, "deleted") && near(s, w, board))
                    Notify.event(s, w.get("id").getAsInt(), "board", id, "board_new");
            }
            return Reply.ok(null);
        });

        // the customer's jobs tab, boards half: running and over
        b.route("/api/customer/getCountBoard", req -> count(customers(b, req.user, true).size(), customers(b, req.user, false).size()));
        b.route("/api/customer/getmyboards", req -> Reply.ok(page(customers(b, req.user, true), req)));
        b.route("/api/customer/getMyBoardsFinish", req -> Reply.ok(page(customers(b, req.user, false), req)));
    }

    // ---- the worker's filter -------------------------------------------------------------------

    /** The filter saved on the user row (created empty on first use). */
    static JsonObject saved(JsonObject user) {
        if (!user.has("filter_worker")) user.add("filter_worker", new JsonObject());
        return user.getAsJsonObject("filter_worker");
    }

    /** The filter as the app reads it: defaults under what was saved, sex as catalogue rows. */
    static JsonObject filter(Store s, JsonObject user) {
        JsonObject f = saved(user), d = new JsonObject();
        for (String[] kv : FILTER) d.addProperty(kv[0], f.has(kv[0]) ? text(f.get(kv[0])) : kv[1]);
        d.add("sex", Workers.catalogRows(s, "sex", f.get("sex")));
        return d;
    }

    // ---- lists ---------------------------------------------------------------------------------

    /**
     * WORKER_GET_BOARD / WORKER_GET_BOARD_HISTORY: open boards (asking for workers, not started yet)
     * or the others, whose customer the request's filter lets through (a range counts unless its
     * "all" box is ticked), in the request's sort order, one page.
     */
    static Reply search(LocalBackend b, LocalBackend.Req req, boolean open) {
        Store s = b.store;
        double lat = decimal(req.str("lat")), lon = decimal(req.str("lon"));
        boolean located = !(lat == 0 && lon == 0);
        List<String> sexes = new ArrayList<>();
        for (JsonElement e : Accounts.ids(req.body.get("gender_filter"))) sexes.add(text(e));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject board : boards(s)) {
            JsonObject customer = s.user(text(board.get("customer_id")));
            if (open(board) != open || customer == null || flag(customer, "deleted")) continue;
            JsonObject r = row(b, board, req.user, located ? lat : Double.NaN, lon, true);
            String age = text(r.get("customer_age"));
            if (!text(board.get("job_price_type")).equals("2") && !within(req, "price", decimal(text(board.get("job_price"))))) continue;
            if (!within(req, "point", decimal(text(r.get("score"))))) continue;
            if (!within(req, "credit", r.get("credits_remaining").getAsDouble())) continue;
            if (located && !text(r.get("distance")).isEmpty() && !within(req, "km", decimal(text(r.get("distance"))))) continue;
            if (!age.isEmpty() && !within(req, "age", decimal(age))) continue;
            if (!req.str("is_all_sex").equals("1") && !sexes.isEmpty() && !sexes.contains(text(customer.get("sex_id")))) continue;
            rows.add(r);
        }
        Comparator<JsonObject> order = Comparator.comparing(r -> text(r.get("job_date")) + " " + text(r.get("job_time")));
        if (!open) order = order.reversed();
        // the codes DialogSort2 sends, in the order of the labels it shows them with (sort_customer_1..6, 13..16)
        switch (req.str("sort")) {
            case "1": order = by(r -> decimal(text(r.get("score")))).thenComparing(order); break;
            case "2": order = by(r -> decimal(text(r.get("job_price")))).thenComparing(order); break;
            case "3": order = by(r -> -decimal(text(r.get("job_price")))).thenComparing(order); break;
            case "4": order = by(r -> -decimal(text(r.get("score")))).thenComparing(order); break;
            case "5": order = by(r -> -r.get("num_review").getAsDouble()).thenComparing(order); break;
            case "6": order = by(r -> distance(r, -1)).thenComparing(order); break;
            case "7": order = by(r -> -r.get("credits_remaining").getAsDouble()).thenComparing(order); break;
            case "8": order = by(r -> r.get("credits_remaining").getAsDouble()).thenComparing(order); break;
            case "9": order = by(r -> decimal(text(r.get("customer_age")))).thenComparing(order); break;
            case "10": order = by(r -> distance(r, 1)).thenComparing(order); break;
            default:
        }
        rows.sort(order);
        JsonArray out = page(rows, req);
        // an empty page answers 404, as Discovery.page does: the boards tab takes a failed page as the end of the list
        return out.size() == 0 ? Reply.error(404, "data_not_found") : Reply.ok(out);
    }

    /** The boards the worker applied to whose application runs (or, with running false, is over). */
    static List<JsonObject> mine(LocalBackend b, JsonObject worker, boolean running) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject board : boards(b.store)) {
            JsonObject a = application(b.store, board, worker.get("id").getAsInt());
            if (a != null && running == (ACTIVE.contains(text(a.get("job_status"))) && RUNNING.contains(text(board.get("job_status")))))
                rows.add(row(b, board, worker, Double.NaN, Double.NaN, true));
        }
        rows.sort(Comparator.comparing(r -> text(r.get("job_date")) + " " + text(r.get("job_time"))));
        if (!running) java.util.Collections.reverse(rows);
        return rows;
    }

    /** The customer's own boards, running (soonest first) or over (latest first). */
    static List<JsonObject> customers(LocalBackend b, JsonObject customer, boolean running) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject board : boards(b.store))
            if (text(board.get("customer_id")).equals(text(customer.get("id"))) && running == RUNNING.contains(text(board.get("job_status"))))
                rows.add(row(b, board, customer, Double.NaN, Double.NaN, true));
        rows.sort(Comparator.comparing(r -> text(r.get("job_date")) + " " + text(r.get("job_time"))));
        if (!running) java.util.Collections.reverse(rows);
        return rows;
    }

    static Reply count(int process, int finish) {
        JsonObject d = new JsonObject();
        d.addProperty("process", process);
        d.addProperty("finish", finish);
        return Reply.ok(d);
    }

    /** The request's page (from 1) of the rows, each with "count", its place in the whole list (the app sorts by it). */
    static JsonArray page(List<JsonObject> rows, LocalBackend.Req req) {
        int page = Math.max(1, number(req.str("page")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            rows.get(i).addProperty("count", i + 1);
            out.add(rows.get(i));
        }
        return out;
    }

    // ---- one board -----------------------------------------------------------------------------

    /**
     * A board as the lists and detail screens read it (BoardProvider, BoardCustomer, BoardByID): its
     * fields, applicant counts, its customer, the distance from (lat, lon) when given, and the
     * viewer's own application, whose state then is the job_status the worker sees. The customer's
     * picture is an absolute URL in lists, a stored path on the detail screen.
     */
    static JsonObject row(LocalBackend b, JsonObject board, JsonObject viewer, double lat, double lon, boolean absoluteImage) {
        Store s = b.store;
        JsonObject r = board.deepCopy();
        r.remove("hold");
        r.remove("story");
        r.addProperty("status", true);
        r.add("user_id", board.get("customer_id"));
        counters(s, board, r);
        JsonObject c = s.user(text(board.get("customer_id")));
        double[] reviews = s.reviews(c.get("id").getAsInt());
        r.addProperty("profile_image", absoluteImage ? b.imageUrl(text(c.get("profile_image"))) : text(c.get("profile_image")));
        for (String k : new String[]{"first_name", "last_name", "level"}) r.addProperty(k, text(c.get(k)));
        r.addProperty("num_review", (int) reviews[0]);
        r.addProperty("score", String.format(java.util.Locale.ROOT, "%.1f", reviews[1]));
        r.addProperty("credits_remaining", s.credits(c.get("id").getAsInt()));
        r.addProperty("customer_sex_id", text(c.get("sex_id")));
        r.addProperty("customer_birthdate", text(c.get("birthdate")));
        r.addProperty("customer_age", Store.age(text(c.get("birthdate"))));
        double blat = decimal(text(board.get("job_latitude"))), blon = decimal(text(board.get("job_longitude")));
        r.addProperty("distance", Double.isNaN(lat) || (blat == 0 && blon == 0) ? ""
                : String.format(java.util.Locale.ROOT, "%.1f", Store.km(lat, lon, blat, blon)));
        JsonObject a = viewer == null ? null : application(s, board, viewer.get("id").getAsInt());
        if (a != null) {
            r.addProperty("job_status", text(a.get("job_status")));
            r.add("job_workers_id", a.get("id"));
            r.add("remark", a.get("remark"));
            for (String k : new String[]{"worker_arrived", "customer_arrived", "worker_point", "customer_point", "worker_give_point", "customer_give_point"})
                r.add(k, a.get(k));
        }
        return r;
    }

    /** The applicant counts the rows show: all, waiting, interested, waiting to confirm, confirmed, working, over (BoardFlow's END list), not yet reviewed, cancelled. */
    static void counters(Store s, JsonObject board, JsonObject r) {
        int all = 0, wait = 0, interested = 0, pending = 0, approved = 0, working = 0, end = 0, review = 0, rejected = 0;
        for (JsonObject a : applicants(s, board)) {
            String st = text(a.get("job_status"));
            all++;
            if (st.equals("ADD BOARD")) wait++;
            if (st.equals("ADD BOARD") && flag(a, "is_interested")) interested++;
            if (st.equals("ADD BOARD SUCCESSFUL") || st.equals("CUSTOMER START BOARD") || st.equals("FINISH BOARD")) approved++;
            if (st.equals("CUSTOMER START BOARD")) working++;
            if (st.equals("WAIT WORKER CONFIRM")) pending++;
            if (BoardFlow.ended(a)) end++;
            if (st.equals("FINISH BOARD") && text(a.get("customer_give_point")).equals("0")) review++;
            if (st.equals("WORKER REJECTED BOARD") || st.equals("CUSTOMER REJECTED BOARD USER")) rejected++;
        }
        r.addProperty("worker_all", all);
        r.addProperty("worker_wait", wait);
        r.addProperty("worker_interested", interested);
        r.addProperty("worker_pending_confirmation", pending);
        r.addProperty("worker_approved", approved);
        r.addProperty("worker_working", working);
        r.addProperty("worker_end", end);
        r.addProperty("worker_review", review);
        r.addProperty("worker_rejected", rejected);
    }

    static List<JsonObject> applicants(Store s, JsonObject board) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("board_workers"))
            if (text(e.getAsJsonObject().get("board_id")).equals(text(board.get("id")))) out.add(e.getAsJsonObject());
        return out;
    }

    /** The worker's application to the board (one per worker and board), or null. */
    static JsonObject application(Store s, JsonObject board, int workerId) {
        for (JsonObject a : applicants(s, board)) if (text(a.get("worker_id")).equals("" + workerId)) return a;
        return null;
    }

    /** Still asking for workers: not started, ended or cancelled, and its start not passed. */
    static boolean open(JsonObject board) {
        return text(board.get("job_status")).equals("CREATE BOARD") && start(board).isAfter(LocalDateTime.now());
    }

    static LocalDateTime start(JsonObject board) {
        return LocalDateTime.parse(text(board.get("job_date")) + " " + text(board.get("job_time")), Store.DATE_TIME);
    }

    static JsonObject board(Store s, String id) {
        boards(s);
        return s.find("boards", "id", id);
    }

    /**
     * Every board. Seeded boards give their day as "in_days" from today (negative: past), so they
     * stay open or past whenever the seed is loaded; it becomes job_date on first use.
     */
    static List<JsonObject> boards(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("boards")) {
            JsonObject board = e.getAsJsonObject();
            if (board.has("in_days")) {
                LocalDate day = LocalDate.now().plusDays(board.remove("in_days").getAsInt());
                board.addProperty("job_date", day.toString());
                String created = day.minusDays(3) + " 09:00:00";
                board.addProperty("created_at", created);
                board.addProperty("updated_at", created);
            }
            out.add(board);
        }
        return out;
    }

    /** A worker the new board concerns: their areas hold its province, or they were last within NEAR_KM of it. */
    static boolean near(Store s, JsonObject worker, JsonObject board) {
        String province = text(board.get("job_province"));
        if (!province.isEmpty() && worker.has("provinces")) for (JsonElement id : worker.getAsJsonArray("provinces")) {
            JsonObject p = s.find("provinces", "id", text(id));
            if (p != null && (province.equals(text(p.get("name"))) || province.equals(text(p.get("name_en"))))) return true;
        }
        double wlat = decimal(text(worker.get("latitude"))), wlon = decimal(text(worker.get("longitude")));
        double blat = decimal(text(board.get("job_latitude"))), blon = decimal(text(board.get("job_longitude")));
        return !(wlat == 0 && wlon == 0) && !(blat == 0 && blon == 0) && Store.km(wlat, wlon, blat, blon) <= NEAR_KM;
    }

    // ---- values --------------------------------------------------------------------------------

    /** The value lies in the request's <key>_start..<key>_end, or the range doesn't count (its "all" box, or not sent). */
    static boolean within(LocalBackend.Req req, String key, double value) {
        String from = req.str(key + "_start"), to = req.str(key + "_end");
        if (req.str("is_all_" + key).equals("1") || from.isEmpty() || to.isEmpty()) return true;
        return value >= decimal(from) && value <= decimal(to);
    }

    static Comparator<JsonObject> by(ToDoubleFunction<JsonObject> key) {
        return Comparator.comparingDouble(key);
    }

    /** The row's distance times the sign; rows without one come last. */
    static double distance(JsonObject r, int sign) {
        String d = text(r.get("distance"));
        return d.isEmpty() ? Double.MAX_VALUE : sign * decimal(d);
    }

    static double decimal(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static int number(String v) {
        return (int) decimal(v);
    }
}
