package com.kr.okka.server;

// Local test backend: direct jobs (a customer books one worker) from the request to both reviews, as the
// app's screens read them. A job row of table "jobs" keeps the status the screens branch on, the worker's
// changes (with the old values), the arrivals, the time-change request, the review flags, its story and
// the money held for it: the customer's price leaves their credit when it is held and goes to the worker
// when the job is finished, or back to the customer when it is declined or missed. Each change marks
// job/jobList/<id>/data and notifies the other side. Also the booking's helpers (keyword masking, the
// places used before) and the review catalogues.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class Jobs {

    static final String OFFER = "WORKER SUMMIT OFFER", PRICE = "WORKER REQUEST PRICE", DECIDE = "CUSTOMER DECIDE JOBS",
            START = "CUSTOMER START JOBS", CUSTOMER_FINISH = "CUSTOMER FINISH JOBS", WORKER_FINISH = "WORKER FINISH JOBS";
    /** The statuses of the in-progress lists; every other one is finished. */
    static final List<String> OPEN = List.of(OFFER, PRICE, DECIDE, START);
    static final int PAGE_SIZE = 10;
    /** How near the job's place a check-in must be. */
    static final double NEAR_METRES = 500;
    /** How long a started job may run after its (possibly later) start, as the app counts it down. */
    static final int RUN_MINUTES = 110;
    static final DateTimeFormatter START_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(LocalBackend b) {
        Store s = b.store;
        s.seed("/seed-jobs.json");

        b.route("/api/general/returnKeyword", req -> {
            String text = req.body.has("text") ? text(req.body.get("text")) : "";
            for (JsonElement e : s.table("masked_words")) {
                String word = text(e.getAsJsonObject().get("word"));
                if (!word.isEmpty()) text = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("*".repeat(word.length()));
            }
            JsonObject d = new JsonObject();
            d.addProperty("text", text);
            return Reply.ok(d);
        });
        b.route("/api/customer/getFavoritePlaceAndHistory", req -> Reply.ok(places(s, req.userId())));
        b.route("/api/customer/createjob", req -> create(s, req));

        // the jobs tabs
        b.route("/api/customer/getmyjobs", req -> Reply.ok(page(b, req, "customer_id", true)));
        b.route("/api/customer/getMyJobsFinish", req -> Reply.ok(page(b, req, "customer_id", false)));
        b.route("/api/worker/getmyjobs", req -> Reply.ok(page(b, req, "worker_id", true)));
        b.route("/api/worker/getMyJobsFinish", req -> Reply.ok(page(b, req, "worker_id", false)));
        b.route("/api/customer/getCountJobs", req -> Reply.ok(counts(s, req.userId(), "customer_id")));
        b.route("/api/worker/getCountJobs", req -> Reply.ok(counts(s, req.userId(), "worker_id")));
        b.route("/api/customer/getCountJobBoard", req -> Reply.ok(jobAndBoard(s, req.userId(), "customer_id")));
        b.route("/api/worker/getCountJobBoard", req -> Reply.ok(jobAndBoard(s, req.userId(), "worker_id")));
        b.route("/api/customer/jobById", req -> {
            JsonObject job = own(s, req, "customer_id");
            return job == null ? Reply.fail("not_found") : Reply.ok(detail(b, job, "customer_id"));
        });
        b.route("/api/worker/jobByIdWorker", req -> {
            JsonObject job = own(s, req, "worker_id");
            return job == null ? Reply.fail("not_found") : Reply.ok(detail(b, job, "worker_id"));
        });

        // the worker answers the request
        b.route("/api/worker/workerUpdateTimeJobs", req -> {
            JsonObject job = own(s, req, "worker_id");
            if (job == null || !text(job.get("job_status")).equals(OFFER)) return Reply.fail("status");
            if (!req.str("job_price").isEmpty() && amount(req.str("job_price")) < 0) return Reply.fail("price");
            terms(job, req, true);
            return change(s, job, DECIDE, DECIDE, "customer_id", "job_offer");
        });
        b.route("/api/worker/workerUpdatePriceJob", req -> {
            JsonObject job = own(s, req, "worker_id");
            if (job == null || !text(job.get("job_status")).equals(PRICE)) return Reply.fail("status");
            if (amount(req.str("job_price")) <= 0) return Reply.fail("price");
            terms(job, req, false);
            job.addProperty("job_price", "" + amount(req.str("job_price")));
            job.addProperty("job_price_type", "1");
            return change(s, job, DECIDE, DECIDE, "customer_id", "job_offer");
        });
        b.route("/api/worker/workerRejectJobs", req -> reject(s, req, "worker_id", "WORKER REJECTED JOBS", "customer_id"));
        b.route("/api/customer/customerRejectJobs", req -> reject(s, req, "customer_id", "CUSTOMER REJECTED JOBS", "worker_id"));
        b.route("/api/customer/customerStartJobs", req -> {
            JsonObject job = own(s, req, "customer_id");
            if (job == null || !text(job.get("job_status")).equals(DECIDE)) return Reply.fail("status");
            if (!hold(s, job, amount(text(job.get("job_price"))))) return Reply.fail("money");
            return change(s, job, START, START, "worker_id", "job_confirmed");
        });

        // a later time
        b.route("/api/worker/workerChangeTime", req -> {
            JsonObject job = started(s, req, "worker_id");
            if (job == null || text(job.get("worker_change_time")).equals("1") || text(job.get("customer_arrived")).equals("1"))
                return Reply.fail("status");
            int minutes = delay(text(job.get("job_time")), req.str("time"));
            if (minutes <= 0) return Reply.fail("time");
            job.addProperty("worker_change_time", "1");
            job.addProperty("worker_change_time_value", "" + minutes);
            job.addProperty("change_time_status", "0");
            return change(s, job, START, "WORKER CHANGE TIME", "customer_id", "job_change_time");
        });
        b.route("/api/customer/customerAgreeChangeTime", req -> answerTime(s, req, "1", "CUSTOMER AGREE CHANGE TIME"));
        b.route("/api/customer/customerRejectChangeTime", req -> answerTime(s, req, "2", "CUSTOMER REJECT CHANGE TIME"));

        // meeting: check in near the place, then the QR code (or the customer's password) ends the job
        b.route("/api/worker/workerArrived", req -> arrive(s, req, "worker_id", "worker_arrived", "WORKER ARRIVER", "customer_id"));
        b.route("/api/customer/customerArrived", req -> arrive(s, req, "customer_id", "customer_arrived", "CUSTOMER ARRIVER", "worker_id"));
        b.route("/api/customer/reqWorkerEnd", req -> {
            JsonObject job = started(s, req, "customer_id");
            if (job == null) return Reply.fail("status");
            job.addProperty("is_worker_end", "1");
            return change(s, job, START, null, "worker_id", "job_end_request");
        });
        b.route("/api/worker/workerFinishJobs", req -> {
            JsonObject job = started(s, req, "worker_id");
            return job == null || !req.str("type").equals("customer") ? Reply.fail("qr_code") : finish(s, job, WORKER_FINISH, "customer_id");
        });
        b.route("/api/customer/customerFinishJobs", req -> {
            JsonObject job = started(s, req, "customer_id");
            return job == null || !req.str("type").equals("worker") ? Reply.fail("qr_code") : finish(s, job, CUSTOMER_FINISH, "worker_id");
        });
        b.route("/api/customer/customerScanInstead", req -> {
            JsonObject job = started(s, req, "customer_id");
            if (job == null) return Reply.fail("status");
            if (!text(req.user.get("password")).equals(text(req.body.get("password")))) return Reply.fail("password_incorrect");
            return finish(s, job, CUSTOMER_FINISH, "worker_id");
        });

        // reviews of the other side, and their catalogues
        b.route("/api/worker/workerReview", req -> review(s, req, "worker_id", "customer_id", "worker"));
        b.route("/api/customer/customerReviewJobs", req -> review(s, req, "customer_id", "worker_id", "customer"));
        String[][] catalogues = {{"getHashtagLike", "worker", "1"}, {"getHashtagNormal", "worker", "2"}, {"getHashtagDisLike", "worker", "3"},
                {"getHashtagLikeCustomer", "customer", "1"}, {"getHashtagNormalCustomer", "customer", "2"}, {"getHashtagDisLikeCustomer", "customer", "3"}};
        for (String[] c : catalogues) b.route("/api/general/" + c[0], req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("hashtags")) {
                JsonObject h = e.getAsJsonObject();
                // the free-text tag (id 14, the one the review rows show the text of) ends every list
                if ((text(h.get("hashtag_type")).equals("2") || text(h.get("by")).equals(c[1]) && text(h.get("point")).equals(c[2]))
                        && !text(h.get("status")).equals("0")) out.add(h.deepCopy());
            }
            return Reply.ok(out);
        });
        b.route("/api/general/reviewListCustomer", req -> {
            JsonObject u = s.user(req.str("user_id"));
            if (u == null) return Reply.fail("account_not_found");
            int id = u.get("id").getAsInt();
            List<JsonObject> got = new ArrayList<>();
            for (JsonElement e : s.table("reviews")) if (e.getAsJsonObject().get("user_id").getAsInt() == id) got.add(e.getAsJsonObject());
            got.sort(Comparator.comparing((JsonObject r) -> text(r.get("created_at"))).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject r : got) out.add(reviewRow(s, r));
            return Reply.ok(out).with("score", new JsonPrimitive(Math.round(s.reviews(id)[1] * 10) / 10.0));
        });
    }

    // ---- booking ----------------------------------------------------------------------------------

    private static Reply create(Store s, LocalBackend.Req req) {
        JsonObject worker = s.user(req.str("worker_id"));
        if (worker == null || flag(worker, "deleted") || !text(worker.get("user_type")).equals("worker")) return Reply.fail("worker_not_found");
        LocalDateTime start = start(req.str("job_date"), time(req.str("job_time")));
        boolean fixed = req.str("job_price_type").equals("1");
        int price = fixed ? amount(req.str("job_price")) : 0;
        if (req.str("job_detail").isEmpty() || start == null || (fixed && price <= 0)) return Reply.fail("invalid_data");
        for (JsonElement e : s.table("jobs")) {
            JsonObject other = e.getAsJsonObject();
            if (!text(other.get("worker_id")).equals(text(worker.get("id"))) || !OPEN.contains(text(other.get("job_status")))) continue;
            LocalDateTime from = start(other), to = from == null ? null : from.plusMinutes(minutes(text(other.get("job_hour"))));
            if (from != null && start.isBefore(to) && from.isBefore(start.plusMinutes(minutes(req.str("job_hour"))))) return Reply.fail("busy");
        }
        if (fixed && s.credits(req.userId()) < price) return Reply.fail("money");
        JsonObject job = new JsonObject();
        job.addProperty("id", s.nextId("jobs"));
        job.addProperty("customer_id", req.userId());
        job.add("worker_id", worker.get("id"));
        for (String k : new String[]{"job_detail", "job_style", "job_date", "job_hour", "job_place", "job_address", "job_latitude",
                "job_longitude", "job_province", "job_price_type"})
            job.addProperty(k, req.str(k));
        job.addProperty("job_time", time(req.str("job_time")));
        job.addProperty("job_price", "" + price);
        for (String k : new String[]{"change_date", "change_hour", "change_price", "change_time", "is_worker_end", "worker_arrived",
                "customer_arrived", "worker_change_time", "worker_change_time_value", "change_time_status", "worker_give_point", "customer_give_point"})
            job.addProperty(k, "0");
        job.addProperty("held", 0);
        job.add("story", new JsonArray());
        job.addProperty("created_at", Store.now());
        s.table("jobs").add(job);
        if (fixed) hold(s, job, price);
        String status = fixed ? OFFER : PRICE;
        return change(s, job, status, OFFER, "worker_id", "job_request");
    }

    /** The customer's saved places, then the places of their earlier jobs and boards (newest first, each place once). */
    static JsonArray places(Store s, int customerId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a.get("user_id")).equals("" + customerId)) out.add(place(a.get("id"), a, "", "favorite"));
        }
        List<JsonObject> used = new ArrayList<>();
        for (String table : new String[]{"jobs", "boards"})
            for (JsonElement e : s.table(table)) {
                JsonObject j = e.getAsJsonObject();
                if (text(j.get("customer_id")).equals("" + customerId) && !text(j.get("job_place")).isEmpty()) used.add(j);
            }
        used.sort(Comparator.comparing((JsonObject j) -> text(j.get("created_at"))).reversed());
        List<String> seen = new ArrayList<>();
        for (JsonObject j : used) {
            String key = text(j.get("job_place")) + "|" + text(j.get("job_latitude")) + "|" + text(j.get("job_longitude"));
            if (seen.contains(key)) continue;
            seen.add(key);
            out.add(place(j.get("id"), j, "job_", "history"));
        }
        return out;
    }

    private static JsonObject place(JsonElement id, JsonObject from, String prefix, String type) {
        JsonObject p = new JsonObject();
        p.add("id", id);
        p.addProperty("name", text(from.get(prefix.isEmpty() ? "name" : "job_place")));
        for (String k : new String[]{"address", "province", "latitude", "longitude"}) p.addProperty(k, text(from.get(prefix + k)));
        p.addProperty("type", type);
        return p;
    }

    // ---- lists --------------------------------------------------------------------------------------

    /** One page of the user's in-progress (soonest first) or finished (latest change first) jobs. */
    private static JsonArray page(LocalBackend b, LocalBackend.Req req, String side, boolean open) {
        List<JsonObject> mine = mine(b.store, req.userId(), side, open);
        int page = Math.max(1, req.str("page").isEmpty() ? 1 : Integer.parseInt(req.str("page")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
            JsonObject row = row(b, mine.get(i), side);
            row.addProperty("count", i + 1);
            out.add(row);
        }
        return out;
    }

    private static List<JsonObject> mine(Store s, int userId, String side, boolean open) {
        sweep(s);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : s.table("jobs")) {
            JsonObject j = e.getAsJsonObject();
            if (text(j.get(side)).equals("" + userId) && OPEN.contains(text(j.get("job_status"))) == open) mine.add(j);
        }
        if (open) mine.sort(Comparator.comparing(j -> text(j.get("job_date")) + " " + text(j.get("job_time"))));
        else mine.sort(Comparator.comparing((JsonObject j) -> text(j.get("updated_at"))).reversed());
        return mine;
    }

    private static JsonObject counts(Store s, int userId, String side) {
        JsonObject d = new JsonObject();
        d.addProperty("process", mine(s, userId, side, true).size());
        d.addProperty("finish", mine(s, userId, side, false).size());
        return d;
    }

    /** The badges of the job and board tabs: jobs in progress, and the boards not ended. */
    private static JsonObject jobAndBoard(Store s, int userId, String side) {
        int boards = 0;
        List<String> ended = List.of("FINISH BOARD", "END", "CUSTOMER REJECTED BOARD", "CUSTOMER REJECTED BOARD USER", "WORKER REJECTED BOARD", "WORKER NO RIGHT");
        for (JsonElement e : s.table(side.equals("customer_id") ? "boards" : "board_workers")) {
            JsonObject r = e.getAsJsonObject();
            if (text(r.get(side)).equals("" + userId) && !ended.contains(text(r.get("job_status")))) boards++;
        }
        JsonObject d = new JsonObject();
        d.addProperty("job", mine(s, userId, side, true).size());
        d.addProperty("board", boards);
        return d;
    }

    /** A list row: the job with the other side's profile (JobNow for the customer, JobProvider for the worker). */
    private static JsonObject row(LocalBackend b, JsonObject job, String side) {
        Store s = b.store;
        JsonObject d = fields(job);
        boolean customer = side.equals("customer_id");
        JsonObject other = s.user(text(job.get(customer ? "worker_id" : "customer_id")));
        JsonObject info = Accounts.info(b, other);
        d.addProperty("job_type", "job");
        d.addProperty("job_request_people", "1");
        for (String k : new String[]{"first_name", "last_name", "score", "num_review", "level", "birthdate"}) d.add(k, info.get(k));
        d.addProperty("profile_image", b.imageUrl(text(other.get("profile_image"))));
        d.addProperty("status", true);
        if (customer) {
            d.addProperty("cover", cover(s, other.get("id").getAsInt()));
            d.addProperty("is_online", text(other.get("status_online")));
            d.addProperty("status_recommend", flag(other, "is_recommend") ? "1" : "0");
            d.addProperty("status_card", text(other.get("status_card")));
            for (String k : new String[]{"latitude", "longitude", "province"}) d.addProperty("worker_" + k, text(other.get(k)));
        } else {
            d.add("credits_remaining", info.get("credits_remaining"));
            d.addProperty("customer_sex_id", text(other.get("sex_id")));
            d.addProperty("customer_birthdate", text(other.get("birthdate")));
            d.add("customer_age", info.get("age"));
        }
        return d;
    }

    /** The job screen: the job, the other side's profile, its story and the review this side gave. */
    private static JsonObject detail(LocalBackend b, JsonObject job, String side) {
        Store s = b.store;
        JsonObject d = fields(job);
        boolean customer = side.equals("customer_id");
        JsonObject other = s.user(text(job.get(customer ? "worker_id" : "customer_id")));
        JsonObject info = Accounts.info(b, other);
        d.add("job_id", job.get("id"));
        d.addProperty("job_request_people", "1");
        d.addProperty("name", text(other.get("first_name")));
        d.addProperty("profile_image", text(other.get("profile_image")));
        for (String k : new String[]{"level", "score", "num_review", "birthdate", "credits_remaining"}) d.add(k, info.get(k));
        d.addProperty("credits_remaining", text(info.get("credits_remaining")));
        JsonArray story = new JsonArray();
        int n = 0;
        for (JsonElement e : job.getAsJsonArray("story")) {
            JsonObject st = e.getAsJsonObject().deepCopy();
            st.addProperty("id", ++n);
            st.add("job_id", job.get("id"));
            story.add(st);
        }
        d.add("story", story);
        d.addProperty("review", "");
        for (JsonElement e : s.table("reviews")) {
            JsonObject r = e.getAsJsonObject();
            if (text(r.get("job_id")).equals(text(job.get("id"))) && text(r.get("by_id")).equals(text(job.get(side)))) d.add("review", reviewRow(s, r));
        }
        return d;
    }

    /** The job's own fields as the app reads them (user_id = the customer). */
    private static JsonObject fields(JsonObject job) {
        JsonObject d = new JsonObject();
        d.add("id", job.get("id"));
        d.add("user_id", job.get("customer_id"));
        for (String k : new String[]{"customer_id", "worker_id", "job_detail", "job_style", "job_date", "job_time", "job_hour", "job_place",
                "job_address", "job_province", "job_latitude", "job_longitude", "job_price_type", "job_price", "job_status", "remark", "cover",
                "worker_point", "customer_point", "worker_give_point", "customer_give_point", "change_date", "change_hour", "change_price",
                "change_time", "old_job_date", "old_job_time", "old_job_hour", "old_job_price", "is_worker_end", "worker_arrived",
                "customer_arrived", "worker_change_time", "worker_change_time_value", "change_time_status", "created_at", "updated_at"})
            d.addProperty(k, text(job.get(k)));
        return d;
    }

    /** How often the worker's customers found them as on their photos ("cover" 1), in per cent of those who said. */
    static String cover(Store s, int workerId) {
        int said = 0, yes = 0;
        for (JsonElement e : s.table("reviews")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("user_id").getAsInt() != workerId || text(r.get("cover")).isEmpty()) continue;
            said++;
            if (text(r.get("cover")).equals("1")) yes++;
        }
        return said == 0 ? "0" : "" + Math.round(100.0 * yes / said);
    }

    static JsonObject reviewRow(Store s, JsonObject r) {
        JsonObject d = new JsonObject();
        d.addProperty("point", text(r.get("point")));
        d.addProperty("cover", text(r.get("cover")));
        JsonArray tags = new JsonArray();
        if (r.has("hashtags")) for (JsonElement id : r.getAsJsonArray("hashtags")) {
            JsonObject h = s.find("hashtags", "id", text(id));
            if (h == null) continue;
            JsonObject t = new JsonObject();
            for (String k : new String[]{"id", "hashtag_th", "hashtag_en", "hashtag_zh", "hashtag_type"}) t.addProperty(k, text(h.get(k)));
            t.addProperty("detail", text(h.get("hashtag_type")).equals("2") ? text(r.get("comment")) : "");
            tags.add(t);
        }
        d.add("hashtag", tags);
        d.addProperty("created_at", text(r.get("created_at")));
        return d;
    }

    // ---- the state machine ----------------------------------------------------------------------------

    /** The user's job named by job_id (side: "customer_id" or "worker_id"), or null. */
    private static JsonObject own(Store s, LocalBackend.Req req, String side) {
        sweep(s);
        JsonObject job = s.find("jobs", "id", req.str("job_id"));
        return job != null && text(job.get(side)).equals("" + req.userId()) ? job : null;
    }

    private static JsonObject started(Store s, LocalBackend.Req req, String side) {
        JsonObject job = own(s, req, side);
        return job != null && text(job.get("job_status")).equals(START) ? job : null;
    }

    /** Moves the job to a status, adds the story line (if any), marks it changed and notifies the other side. */
    private static Reply change(Store s, JsonObject job, String status, String action, String notify, String kind) {
        job.addProperty("job_status", status);
        job.addProperty("updated_at", Store.now());
        if (action != null) {
            JsonObject st = new JsonObject();
            st.addProperty("action", action);
            st.addProperty("remark", text(job.get("remark")));
            st.addProperty("created_at", Store.now());
            job.getAsJsonArray("story").add(st);
        }
        Notify.touchJob(s, job.get("id"));
        Notify.event(s, job.get(notify).getAsInt(), "job", job.get("id"), kind);
        JsonObject d = new JsonObject();
        d.add("job_id", job.get("id"));
        d.addProperty("job_status", status);
        return Reply.ok(d);
    }

    /** The worker's terms: each value that differs from the job's is changed, the old one kept beside it. */
    private static void terms(JsonObject job, LocalBackend.Req req, boolean hourAndPrice) {
        String[][] keys = hourAndPrice ? new String[][]{{"job_date", "change_date"}, {"job_time", "change_time"}, {"job_hour", "change_hour"}, {"job_price", "change_price"}}
                : new String[][]{{"job_date", "change_date"}, {"job_time", "change_time"}};
        for (String[] k : keys) {
            String now = text(job.get(k[0])), asked = req.str(k[0]);
            if (k[0].equals("job_time")) asked = time(asked);
            if (k[0].equals("job_price") && !asked.isEmpty()) asked = "" + amount(asked);
            if (asked.isEmpty() || asked.equals(now)) continue;
            job.addProperty("old_" + k[0], now);
            job.addProperty(k[0], asked);
            job.addProperty(k[1], "1");
        }
    }

    private static Reply reject(Store s, LocalBackend.Req req, String side, String status, String notify) {
        JsonObject job = own(s, req, side);
        if (job == null || !OPEN.contains(text(job.get("job_status"))) || text(job.get("job_status")).equals(START)) return Reply.fail("status");
        job.addProperty("remark", req.str("remark"));
        refund(s, job);
        return change(s, job, status, status, notify, "job_rejected");
    }

    private static Reply answerTime(Store s, LocalBackend.Req req, String answer, String action) {
        JsonObject job = started(s, req, "customer_id");
        if (job == null || !text(job.get("worker_change_time")).equals("1") || !text(job.get("change_time_status")).equals("0"))
            return Reply.fail("status");
        job.addProperty("change_time_status", answer);
        return change(s, job, START, action, "worker_id", "job_change_time_answer");
    }

    private static Reply arrive(Store s, LocalBackend.Req req, String side, String flagKey, String action, String notify) {
        JsonObject job = started(s, req, side);
        if (job == null) return Reply.fail("status");
        if (!near(job, req)) return Reply.fail("distance");
        if (text(job.get(flagKey)).equals("1")) return Reply.ok(null);
        job.addProperty(flagKey, "1");
        return change(s, job, START, action, notify, "job_arrived");
    }

    private static Reply finish(Store s, JsonObject job, String status, String notify) {
        payWorker(s, job);
        return change(s, job, status, CUSTOMER_FINISH, notify, "job_finished");
    }

    private static Reply review(Store s, LocalBackend.Req req, String side, String reviewed, String by) {
        JsonObject job = own(s, req, side);
        String given = by + "_give_point";
        int point = amount(req.str("point"));
        if (job == null || !(text(job.get("job_status")).equals(CUSTOMER_FINISH) || text(job.get("job_status")).equals(WORKER_FINISH))
                || text(job.get(given)).equals("1") || point < 1 || point > 3)
            return Reply.fail("status");
        addReview(s, req, job.get(reviewed), by, point, "job_id", job.get("id"));
        job.addProperty(given, "1");
        job.addProperty(by + "_point", "" + point);
        if (!req.str("cover").isEmpty()) job.addProperty("cover", req.str("cover"));
        Notify.touchJob(s, job.get("id"));
        Notify.event(s, job.get(reviewed).getAsInt(), "job", job.get("id"), "job_reviewed");
        return Reply.ok(null);
    }

    /**
     * Adds the review the request gives (point, cover, hashtag [{id, detail}] of this side's catalogue
     * or the free-text tag) of the reviewed user, for a job or a board (key "job_id" or "board_id").
     */
    static JsonObject addReview(Store s, LocalBackend.Req req, JsonElement reviewed, String by, int point, String key, JsonElement id) {
        JsonObject r = new JsonObject();
        r.addProperty("id", s.nextId("reviews"));
        r.add("user_id", reviewed);
        r.addProperty("by_id", req.userId());
        r.addProperty("point", point);
        if (!req.str("cover").isEmpty()) r.addProperty("cover", req.str("cover"));
        JsonArray ids = new JsonArray();
        String comment = "";
        JsonElement tags = req.body.get("hashtag");
        if (tags != null && tags.isJsonArray()) for (JsonElement t : tags.getAsJsonArray()) {
            JsonObject h = s.find("hashtags", "id", text(t.getAsJsonObject().get("id")));
            if (h == null || !text(h.get("hashtag_type")).equals("2") && !text(h.get("by")).equals(by)) continue;
            ids.add(h.get("id"));
            if (text(h.get("hashtag_type")).equals("2")) comment = text(t.getAsJsonObject().get("detail"));
        }
        r.add("hashtags", ids);
        r.addProperty("comment", comment);
        r.add(key, id);
        r.addProperty("created_at", Store.now());
        s.table("reviews").add(r);
        return r;
    }

    // ---- money ------------------------------------------------------------------------------------------

    /** Holds the price from the customer's credit (only what is not held yet); false when they have too little. */
    private static boolean hold(Store s, JsonObject job, int price) {
        int customer = job.get("customer_id").getAsInt(), more = price - job.get("held").getAsInt();
        if (more > 0 && s.credits(customer) < more) return false;
        if (more != 0) s.addLedger(customer, more > 0 ? "job_hold" : "job_refund", -more).add("other_id", job.get("worker_id"));
        job.addProperty("held", price);
        return true;
    }

    private static void payWorker(Store s, JsonObject job) {
        int held = job.get("held").getAsInt();
        if (held > 0) s.addLedger(job.get("worker_id").getAsInt(), "job", held).add("other_id", job.get("customer_id"));
        job.addProperty("held", 0);
    }

    private static void refund(Store s, JsonObject job) {
        int held = job.get("held").getAsInt();
        if (held > 0) s.addLedger(job.get("customer_id").getAsInt(), "job_refund", held).add("other_id", job.get("worker_id"));
        job.addProperty("held", 0);
    }

    /**
     * A started job whose time ran out (its start, plus a later time the customer agreed to, plus the
     * time it may run) ends as missed by whoever did not check in, or as not scanned when both did: the
     * money goes back to the customer if the worker missed it, else to the worker.
     */
    static void sweep(Store s) {
        for (JsonElement e : s.table("jobs")) {
            JsonObject job = e.getAsJsonObject();
            LocalDateTime start = start(job);
            if (!text(job.get("job_status")).equals(START) || start == null) continue;
            if (text(job.get("change_time_status")).equals("1")) start = start.plusMinutes(Integer.parseInt(text(job.get("worker_change_time_value"))));
            if (LocalDateTime.now().isBefore(start.plusMinutes(RUN_MINUTES))) continue;
            boolean worker = text(job.get("worker_arrived")).equals("1"), customer = text(job.get("customer_arrived")).equals("1");
            String status = worker && customer ? "NOT SCANNED" : worker ? "CUSTOMER MISSED APPOINTMENTS" : customer ? "WORKER MISSED APPOINTMENTS" : "BOTH MISSED APPOINTMENTS";
            if (worker) payWorker(s, job);
            else refund(s, job);
            change(s, job, status, null, "customer_id", "job_missed");
        }
    }

    // ---- values -----------------------------------------------------------------------------------------

    /** "14:30" or "14:30:00" -> "14:30:00" (the screens parse the job's start with seconds); anything else as it is. */
    static String time(String t) {
        return t.matches("\\d{1,2}:\\d{2}") ? (t.length() == 4 ? "0" : "") + t + ":00" : t;
    }

    static LocalDateTime start(String date, String time) {
        try {
            return LocalDateTime.parse(date + " " + time, START_TIME);
        } catch (Exception e) {
            return null;
        }
    }

    static LocalDateTime start(JsonObject job) {
        return start(text(job.get("job_date")), text(job.get("job_time")));
    }

    /** Hours as the hour picker gives them ("2", "1.30") -> minutes. */
    static int minutes(String hours) {
        try {
            String[] p = hours.split("\\.");
            return Integer.parseInt(p[0]) * 60 + (p.length > 1 ? Integer.parseInt(p[1]) : 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The minutes from the job's time to the new time of day the worker picked ("HH:mm"), the next day when earlier. */
    static int delay(String jobTime, String newTime) {
        try {
            String[] a = jobTime.split(":"), n = newTime.split(":");
            int d = Integer.parseInt(n[0]) * 60 + Integer.parseInt(n[1]) - Integer.parseInt(a[0]) * 60 - Integer.parseInt(a[1]);
            return (d + 24 * 60) % (24 * 60);
        } catch (Exception e) {
            return 0;
        }
    }

    /** A price as the app sends it ("1500", "1500.00", "1,500") -> whole credits, or -1. */
    static int amount(String price) {
        try {
            return (int) Math.round(Double.parseDouble(price.replace(",", "").trim()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Checked in within NEAR_METRES of the job's or board's place (lat, lon of the request). */
    static boolean near(JsonObject place, LocalBackend.Req req) {
        try {
            return place != null && 1000 * Store.km(Double.parseDouble(text(place.get("job_latitude"))), Double.parseDouble(text(place.get("job_longitude"))),
                    Double.parseDouble(req.str("lat")), Double.parseDouble(req.str("lon"))) <= NEAR_METRES;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
