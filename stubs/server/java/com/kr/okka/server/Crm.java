/*
 * A deposit or withdrawal is accepted only after set_register and then user/login for the same
 * okka_id. member() looks up the login_token that login stores and checks the cust_bank_id that
 * registration gave the member. Balances change only through /crm/admin/paid, which markPaid
 * reaches over HTTP at the backend's own base address.
 */
package com.kr.okka.server;

// Local test backend: a plain stand-in for the top-up / withdraw payment service (Constants.HEAD_CRM), served
// under /crm/ by the same server. It is a billing service: it keeps members (the bank account each user
// registered), hands out its own login token, and records each deposit and withdrawal request as pending.
// Nothing it records moves a balance; only a test's own call (markPaid, /crm/admin/paid) marks the requests
// of a user paid, which books them in the wallet's ledger. Answers carry its own top-level code and msg.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.text;

public class Crm {

    static void register(LocalBackend b) {
        Store s = b.store;

        b.open("/crm/register/set_register", req -> {
            JsonObject user = s.user(req.str("okka_id"));
            if (user == null || req.str("bank_number").isEmpty() || s.find("banks", "bank_id", req.str("bank_id")) == null)
                return refuse("Registration failed");
            JsonObject m = s.find("crm_members", "okka_id", req.str("okka_id"));
            if (m == null) {
                m = new JsonObject();
                m.addProperty("id", s.nextId("crm_members"));
                m.addProperty("okka_id", user.get("id").getAsInt());
                s.table("crm_members").add(m);
            }
            for (String k : new String[]{"okka_type", "phone", "password", "name"}) m.addProperty(k, req.str(k));
            JsonObject bank = new JsonObject();
            bank.addProperty("id", s.nextId("crm_cust_banks"));
            bank.add("member_id", m.get("id"));
            bank.addProperty("bank_id", Integer.parseInt(req.str("bank_id")));
            bank.addProperty("bank_number", req.str("bank_number"));
            bank.addProperty("name", req.str("name"));
            s.table("crm_cust_banks").add(bank);
            m.add("cust_bank_id", bank.get("id"));
            return done("Registered");
        });

        b.open("/crm/user/login", req -> {
            JsonObject m = s.find("crm_members", "okka_id", req.str("okka_id"));
            if (m == null || !text(m.get("phone")).equals(req.str("phone")) || !text(m.get("password")).equals(req.str("password")))
                return refuse("Member not found");
            JsonObject token = new JsonObject();
            token.addProperty("token", java.util.UUID.randomUUID().toString().replace("-", ""));
            token.add("member_id", m.get("id"));
            s.table("crm_tokens").add(token);
            JsonObject d = new JsonObject();
            d.add("okka_token", token.get("token"));
            d.add("cust_bank", s.find("crm_cust_banks", "id", text(m.get("cust_bank_id"))).deepCopy());
            return done("Logged in").with("data", d);
        });

        b.open("/crm/register/get_bank_code/YOUR_BANK_CODE_KEY", req -> done("").with("bank_code", s.table("crm_company_banks").deepCopy()));

        b.open("/crm/transfers/deposit", req -> {
            JsonObject m = member(s, req);
            int amount = Wallet.amount(req.str("amount"));
            if (m == null) return refuse("Please log in again");
            if (amount <= 0) return refuse("Please enter a whole amount");
            request(s, "deposit", m, amount).addProperty("cust_bank_id", req.str("cust_bank_id"));
            return done("Your top-up was reported. It is added to your credit once the transfer is confirmed.");
        });

        // act_amount leaves the wallet, amount (less the fee) reaches the bank account
        b.open("/crm/transfers/withdraw", req -> {
            JsonObject m = member(s, req);
            int amount = Wallet.amount(req.str("act_amount"));
            if (m == null) return refuse("Please log in again");
            int okkaId = m.get("okka_id").getAsInt(), pending = 0;
            for (JsonElement e : s.table("crm_requests")) {
                JsonObject r = e.getAsJsonObject();
                if (text(r.get("kind")).equals("withdraw") && text(r.get("status")).equals("pending") && r.get("okka_id").getAsInt() == okkaId)
                    pending += r.get("amount").getAsInt();
            }
            if (amount <= 0 || s.credits(okkaId) - pending < amount) return refuse("Not enough credit for this withdrawal");
            request(s, "withdraw", m, amount).addProperty("payout", req.str("amount"));
            return done("Your withdrawal is being processed.");
        });

        // a test's own call: the user's pending deposits are paid in, pending withdrawals paid out
        b.open("/crm/admin/paid", req -> {
            int paid = 0;
            for (JsonElement e : s.table("crm_requests")) {
                JsonObject r = e.getAsJsonObject();
                if (!text(r.get("okka_id")).equals(req.str("okka_id")) || !text(r.get("status")).equals("pending")) continue;
                int user = r.get("okka_id").getAsInt(), amount = r.get("amount").getAsInt();
                boolean ok = text(r.get("kind")).equals("deposit") ? s.addLedger(user, "topup", amount) != null : Wallet.withdraw(s, user, amount);
                r.addProperty("status", ok ? "paid" : "refused");
                if (ok) paid++;
            }
            return done("").with("paid", new JsonPrimitive(paid));
        });
    }

    /** Marks the pending top-up service requests of a user paid (tests only). */
    public static void markPaid(LocalBackend backend, int okkaId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.base + "/crm/admin/paid").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("okka_id=" + okkaId).getBytes(StandardCharsets.UTF_8));
            }
            c.getInputStream().readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The member a request's login_token belongs to, when cust_bank_id is that member's account; else null. */
    private static JsonObject member(Store s, LocalBackend.Req req) {
        JsonObject token = s.find("crm_tokens", "token", req.str("login_token"));
        JsonObject m = token == null ? null : s.find("crm_members", "id", text(token.get("member_id")));
        return m != null && text(m.get("cust_bank_id")).equals(req.str("cust_bank_id")) ? m : null;
    }

    private static JsonObject request(Store s, String kind, JsonObject m, int amount) {
        JsonObject r = new JsonObject();
        r.addProperty("id", s.nextId("crm_requests"));
        r.addProperty("kind", kind);
        r.add("member_id", m.get("id"));
        r.add("okka_id", m.get("okka_id"));
        r.addProperty("amount", amount);
        r.addProperty("status", "pending");
        r.addProperty("created_at", Store.now());
        s.table("crm_requests").add(r);
        return r;
    }

    private static Reply done(String msg) {
        return Reply.ok(msg, null).with("code", new JsonPrimitive(200)).with("msg", msg);
    }

    private static Reply refuse(String msg) {
        return Reply.fail(msg).with("code", new JsonPrimitive(400)).with("msg", msg);
    }
}
