package com.kr.okka.server;

// Local test backend: the wallet. Balances are the ledger (Store.credits); the history is filtered by the
// period and type catalogues of seed-wallet.json; bank accounts sit on the user row (acc_no, acc_name,
// bank_id, read back by Accounts.info); transfers between users move credit with Store.pay less the fee.
// It also registers the top-up service stand-in (Crm).

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class Wallet {

    static void register(LocalBackend b) {
        Store s = b.store;
        s.seed("/seed-wallet.json");

        b.route("/api/transaction/gettransactions", req -> Reply.ok(history(s, req.userId(), req.str("range"), req.str("type"))));
        b.route("/api/transaction/getTransactionType", req -> Reply.ok(catalogue(s, "transaction_types", "ledger_types")));
        b.route("/api/transaction/getTransactionTime", req -> Reply.ok(catalogue(s, "transaction_times", "from_months", "to_months")));
        b.route("/api/transaction/getBank", req -> Reply.ok(s.table("banks").deepCopy()));

        // a refusal is a non-2xx answer: the app reads the status only in its fail branch (DialogContactStaff)
        LocalBackend.Handler saveAccount = req -> {
            String type = req.path.endsWith("Customer") ? "customer" : "worker";
            if (!type.equals(text(req.user.get("user_type")))) return Reply.error(400, "wrong_role");
            if (!req.str("acc_no").matches("\\d{6,15}") || req.str("acc_name").isEmpty() || s.find("banks", "bank_id", req.str("bank_id")) == null)
                return Reply.error(422, "invalid_account");
            req.user.addProperty("acc_no", req.str("acc_no"));
            req.user.addProperty("acc_name", req.str("acc_name"));
            req.user.addProperty("bank_id", Integer.parseInt(req.str("bank_id")));
            return Reply.ok(null);
        };
        b.route("/api/transaction/saveAccountCustomer", saveAccount);
        b.route("/api/transaction/saveAccountWorker", saveAccount);

        b.route("/api/transaction/getremaining", req -> Reply.ok(new JsonPrimitive(s.credits(req.userId()))));
        b.route("/api/general/getPercentDeduct", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("percent_deduct", "" + percent(s));
            return Reply.ok(d);
        });
        b.route("/api/transaction/checkPassword", req -> passwordOk(req) ? Reply.ok(null) : Reply.fail("password_incorrect"));
        // books a paid-out withdrawal (the top-up service's part once the bank transfer is done)
        b.route("/api/transaction/customerWithdraw", req -> withdraw(s, req.userId(), amount(req.str("amount"))) ? Reply.ok(null) : Reply.fail("money"));

        // not found is a non-2xx answer: the app shows the found user from any 2xx body
        b.route("/api/general/searchUserByPhoneNumber", req -> {
            JsonObject u = s.userByPhone(req.str("phone_number"));
            if (u == null || flag(u, "deleted") || !text(u.get("user_type")).equals(req.str("type"))) return Reply.error(404, "not_found");
            JsonObject d = new JsonObject();
            d.add("id", u.get("id"));
            for (String k : new String[]{"user_type", "first_name", "profile_image"}) d.addProperty(k, text(u.get(k)));
            return Reply.ok(d);
        });
        // the payer pays the amount, the receiver gets it less the fee
        b.route("/api/transaction/customerTransfer", req -> {
            JsonObject to = s.user(req.str("user_id"));
            int amount = amount(req.str("amount"));
            if (to == null || flag(to, "deleted") || to.get("id").getAsInt() == req.userId()) return Reply.fail("user_not_found");
            if (!passwordOk(req)) return Reply.fail("password_incorrect");
            if (amount <= 0) return Reply.fail("invalid_amount");
            if (!s.pay(req.userId(), to.get("id").getAsInt(), amount, "transfer")) return Reply.fail("money");
            int fee = amount * percent(s) / 100;
            if (fee > 0) s.addLedger(to.get("id").getAsInt(), "transfer_fee", -fee).addProperty("remark", percent(s) + "%");
            return Reply.ok(null);
        });

        Crm.register(b);
    }

    static boolean passwordOk(LocalBackend.Req req) {
        return text(req.user.get("password")).equals(text(req.body.get("password")));
    }

    static int percent(Store s) {
        return Integer.parseInt(text(s.find("wallet_settings", "key", "percent_deduct").get("value")));
    }

    /** A whole positive amount typed by a user, or -1. */
    static int amount(String typed) {
        try {
            double d = Double.parseDouble(typed.replace(",", ""));
            return d > 0 && d == Math.rint(d) ? (int) d : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Takes a paid-out withdrawal from the balance; false (nothing taken) when it is more than the balance. */
    static boolean withdraw(Store s, int userId, int amount) {
        if (amount <= 0 || s.credits(userId) < amount) return false;
        s.addLedger(userId, "withdraw", -amount);
        return true;
    }

    /** A catalogue as the app reads it, without the keys only the backend uses. */
    private static JsonArray catalogue(Store s, String table, String... hidden) {
        JsonArray out = s.table(table).deepCopy();
        for (JsonElement e : out) for (String k : hidden) e.getAsJsonObject().remove(k);
        return out;
    }

    /** The user's ledger rows in the period (time_id; 0 = this month) and of the type (id; 0 = all), newest first. */
    static JsonArray history(Store s, int userId, String range, String type) {
        JsonObject period = s.find("transaction_times", "time_id", range.isEmpty() ? "0" : range);
        JsonObject kind = s.find("transaction_types", "id", type.isEmpty() ? "0" : type);
        YearMonth now = YearMonth.now();
        YearMonth from = period == null || !period.has("from_months") ? null : now.minusMonths(period.get("from_months").getAsInt());
        YearMonth to = period == null ? now : now.minusMonths(period.get("to_months").getAsInt());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table("ledger")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("user_id").getAsInt() != userId) continue;
            YearMonth month = YearMonth.from(LocalDateTime.parse(createdAt(t), Store.DATE_TIME));
            if (from != null && month.isBefore(from) || month.isAfter(to)) continue;
            if (kind != null && kind.has("ledger_types") && !kind.getAsJsonArray("ledger_types").contains(t.get("type"))) continue;
            rows.add(t);
        }
        rows.sort((x, y) -> {
            int c = createdAt(y).compareTo(createdAt(x));
            return c != 0 ? c : y.get("id").getAsInt() - x.get("id").getAsInt();
        });
        JsonArray out = new JsonArray();
        for (JsonObject t : rows) out.add(row(s, t));
        return out;
    }

    /** created_at, or for seeded rows the given day (and months_ago) of a month counted back from this one. */
    static String createdAt(JsonObject t) {
        if (t.has("created_at")) return text(t.get("created_at"));
        LocalDate d = YearMonth.now().minusMonths(t.get("months_ago").getAsInt()).atDay(t.get("day").getAsInt());
        return d.atStartOfDay().format(Store.DATE_TIME);
    }

    /** A ledger row as a Transaction: the type's names, a remark (its own, or the other user), signed amount. */
    private static JsonObject row(Store s, JsonObject t) {
        JsonObject kind = null;
        for (JsonElement e : s.table("transaction_types")) {
            JsonObject k = e.getAsJsonObject();
            if (k.has("ledger_types") && k.getAsJsonArray("ledger_types").contains(t.get("type"))) kind = k;
        }
        JsonObject other = t.has("other_id") ? s.user(text(t.get("other_id"))) : null;
        String remark = t.has("remark") ? text(t.get("remark"))
                : other == null ? "" : (t.get("amount").getAsInt() < 0 ? "→ " : "← ") + text(other.get("first_name")) + " " + text(other.get("last_name"));
        int amount = t.get("amount").getAsInt();
        JsonObject r = new JsonObject();
        r.addProperty("id", t.get("id").getAsInt());
        r.addProperty("transaction_name", kind == null ? text(t.get("type")) : text(kind.get("type_th")));
        r.addProperty("transaction_name_en", kind == null ? text(t.get("type")) : text(kind.get("type_en")));
        r.addProperty("transaction_name_zh", kind == null ? text(t.get("type")) : text(kind.get("type_zh")));
        for (String k : new String[]{"remark_th", "remark_en", "remark_zh"}) r.addProperty(k, remark);
        r.addProperty("multiply", amount > 0 ? "1" : "2");
        r.addProperty("amount", String.format(java.util.Locale.ROOT, "%+,.2f", (double) amount));
        r.addProperty("created_at", createdAt(t));
        return r;
    }
}
