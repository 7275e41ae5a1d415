/*
 * Answers the account endpoints of the local backend, each a lambda registered on b. Handlers
 * added with open find the account themselves, by phone number or not at all, while those added
 * with route act on req.user. Every account is a JsonObject row of the store's users table and is
 * changed in place, so a password, passcode or flag one handler sets is what the next request
 * reads. Accounts are never removed here: deletion sets "deleted" and drops tokens, and every
 * lookup checks that flag. signIn is the only path to a token, shared by login and the role
 * switch, and info builds the long profile that both getinfo endpoints return.
 */
package com.kr.okka.server;

// Local test backend: the endpoints of starting and signing in (log in, role switch, passcode, OTP,
// register and its catalogues, passwords, delete account) and the profile reads that follow sign-in.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.kr.okka.server.LocalBackend.Reply;
import static com.kr.okka.server.Store.flag;
import static com.kr.okka.server.Store.text;

class Accounts {

    static void register(LocalBackend b) {
        Store s = b.store;

        // Unknown and deleted numbers come back as ok replies that carry only a message, while a
        // wrong password is a fail reply.
        b.open("/api/auth/login", req -> {
            JsonObject u = s.userByPhone(req.str("username"));
            if (u == null) return Reply.ok("account_not_found", null);
            if (flag(u, "deleted")) return Reply.ok("account_deleted", null);
            // With no password in the body the stored text is compared with null, which
            // String.equals never matches, so the login fails as password_incorrect.
            if (!text(u.get("password")).equals(req.body.has("password") ? text(req.body.get("password")) : null))
                return Reply.fail("password_incorrect");
            // The device type is stored on the account before the token is issued; info returns it
            // later as os_type.
            u.addProperty("os_type", req.str("type"));
            return signIn(s, u);
        });
        // Each side switches to the other role: the customer endpoint signs in to the linked
        // worker account, and the worker endpoint to the linked customer.
        b.route("/api/customer/customerTranferWorker", req -> switchRole(s, req.user, "worker"));
        b.route("/api/worker/workerTranferCustomer", req -> switchRole(s, req.user, "customer"));

        // passcode: data.status 1 = on; is_otp 0 = phone not verified yet
        b.route("/api/passcode/checkStatus", req -> {
            JsonObject d = new JsonObject();
            // An empty stored passcode means the passcode is off, the same value that
            // closePasscode writes and register starts with.
            d.addProperty("status", text(req.user.get("passcode")).isEmpty() ? 0 : 1);
            d.addProperty("is_otp", flag(req.user, "otp_verified") ? 1 : 0);
            return Reply.ok(d);
        });
        b.route("/api/passcode/createUpdatePasscode", req -> {
            String code = req.str("passcode");
            // Exactly six digits: "012345" passes, while "12345" or "12a456" fail and leave the
            // old passcode in place.
            if (!code.matches("\\d{6}")) return Reply.fail("passcode_invalid");
            req.user.addProperty("passcode", code);
            return Reply.ok(null);
        });
        b.route("/api/passcode/checkPasscode", req -> {
            String code = text(req.user.get("passcode"));
            // A stored empty passcode never matches, so while the passcode is off every check
            // fails, even an empty one.
            return !code.isEmpty() && code.equals(req.str("passcode")) ? Reply.ok(null) : Reply.fail("passcode_incorrect");
        });
        b.route("/api/passcode/closePasscode", req -> {
            req.user.addProperty("passcode", "");
            return Reply.ok(null);
        });
        b.route("/api/passcode/forgotPasscode", req -> {
            // The old passcode is replaced at once, and the new one goes out only by SMS to the
            // account's mobile, so the reply carries no code.
            String code = Store.digits(6);
            req.user.addProperty("passcode", code);
            s.sendSms(text(req.user.get("mobile")), "Your new OKKA passcode: " + code);
            return Reply.ok(null);
        });

        // OTP by phone number: the last one sent counts (tests read it with LocalBackend.lastOtp)
        LocalBackend.Handler sendOtp = req -> {
            JsonObject u = s.userByPhone(req.str("phone_number"));
            if (u == null || flag(u, "deleted")) return Reply.fail("account_not_found");
            s.sendOtp(text(u.get("mobile")));
            return Reply.ok(null);
        };
        b.open("/api/auth/reqOTP", sendOtp);
        b.open("/api/auth/resntOTP", sendOtp);
        b.open("/api/auth/checkVerifyOTP", req -> {
            JsonObject u = s.userByPhone(req.str("phone_number"));
            // otp_verified is set only once useOtp accepts the code for that mobile; checkStatus
            // reports the flag as is_otp.
            if (u == null || flag(u, "deleted") || !s.useOtp(text(u.get("mobile")), req.str("otp"))) return Reply.fail("otp_incorrect");
            u.addProperty("otp_verified", true);
            return Reply.ok(null);
        });

        // sign-up and the catalogues its screens read
        b.open("/api/general/getsex", req -> Reply.ok(s.table("sex").deepCopy()));
        b.open("/api/general/getprovince", req -> Reply.ok(s.table("provinces").deepCopy()));
        b.open("/api/static-content/getcontent", req -> {
            JsonObject c = s.find("content", "content_type", req.str("content_type"));
            return c == null ? Reply.fail("not_found") : Reply.ok(c.deepCopy());
        });
        b.open("/api/auth/register", req -> {
            String mobile = req.str("mobile"), type = req.str("user_type");
            // Mobile and password must be non-empty and user_type must be exactly customer or
            // worker; anything else is invalid_data before any row is written.
            if (mobile.isEmpty() || req.str("password").isEmpty() || !(type.equals("customer") || type.equals("worker")))
                return Reply.fail("invalid_data");
            JsonObject taken = s.userByPhone(mobile);
            // A deleted account does not keep its number: the same mobile can register again as a
            // new row with a new id.
            if (taken != null && !flag(taken, "deleted")) return Reply.fail("mobile_has_been_taken");
            int id = s.nextId("users");
            JsonObject u = new JsonObject();
            u.addProperty("id", id);
            u.addProperty("user_type", type);
            u.addProperty("mobile", mobile);
            u.addProperty("password", text(req.body.get("password")));
            u.addProperty("first_name", req.str("first_name"));
            u.addProperty("last_name", req.str("last_name"));
            if (!req.str("sex_id").isEmpty()) u.addProperty("sex_id", req.str("sex_id"));
            u.addProperty("birthdate", req.str("birthdate"));
            u.addProperty("language", "EN");
            u.addProperty("notification", true);
            u.addProperty("otp_verified", false);
            u.addProperty("passcode", "");
            // The referral code comes from the id, zero-padded to six digits: id 42 gives
            // OK000042, and ids past 999999 simply get longer.
            u.addProperty("refNo", String.format("OK%06d", id));
            // An unknown ref_no is ignored, and the account is then created without ref_by.
            JsonObject referrer = req.str("ref_no").isEmpty() ? null : s.find("users", "refNo", req.str("ref_no"));
            if (referrer != null) u.add("ref_by", referrer.get("id"));
            // The app sends choices as [{id}, ...]; ids keeps only the numbers, so sex_list and
            // provinces are stored as [id, ...].
            u.add("sex_list", ids(req.body.get("sex_list")));
            // Only workers get service provinces and the class and card statuses, both of which
            // start at "0".
            if (type.equals("worker")) {
                u.add("provinces", ids(req.body.get("province")));
                u.addProperty("class_customer", "0");
                u.addProperty("status_card", "0");
            }
            // created_at also stands in for updated_at in info until the account is edited.
            u.addProperty("created_at", Store.now());
            s.table("users").add(u);
            JsonObject d = new JsonObject();
            d.addProperty("user_id", id);
            return Reply.ok(d);
        });

        b.open("/api/auth/forgotPassword", req -> {
            JsonObject u = s.userByPhone(req.str("phone_number"));
            // Unlike the other not-found answers in this file, this one goes out through
            // Reply.error with 404 rather than as a fail reply.
            if (u == null || flag(u, "deleted")) return Reply.error(404, "account_not_found");
            // The new password is stored first and is then only sent by SMS; the old one no longer
            // logs in.
            String password = Store.digits(8);
            u.addProperty("password", password);
            s.sendSms(text(u.get("mobile")), "Your new OKKA password: " + password);
            return Reply.ok(null);
        });
        b.route("/api/user/changepassword", req -> {
            // The checks run in order: old password, then a non-empty new one, then the repeat.
            // The first check that fails is the reply, and nothing is stored.
            if (!text(req.user.get("password")).equals(text(req.body.get("old_password")))) return Reply.fail("old_password_incorrect");
            String password = text(req.body.get("new_password"));
            if (password.isEmpty()) return Reply.fail("password_required");
            if (!password.equals(text(req.body.get("repeat_password")))) return Reply.fail("password_not_match");
            req.user.addProperty("password", password);
            return Reply.ok(null);
        });
        b.route("/api/account/deleteAccount", req -> {
            // The row stays, flagged deleted, so s.user still finds it; every handler here checks
            // the flag, login answers account_deleted, and dropTokens removes the account's
            // tokens.
            req.user.addProperty("deleted", true);
            s.dropTokens(req.userId());
            return Reply.ok(null);
        });

        // who am I, and the profile the main screens show
        b.route("/api/auth/profile", req -> {
            JsonObject u = req.user, d = new JsonObject();
            // The id is given twice, as id and as user_id, and the mobile doubles as the username.
            d.add("id", u.get("id"));
            d.add("user_id", u.get("id"));
            for (String k : new String[]{"user_type", "first_name", "last_name", "mobile"}) d.addProperty(k, text(u.get(k)));
            d.addProperty("username", text(u.get("mobile")));
            return Reply.ok(d);
        });
        LocalBackend.Handler info = req -> {
            // Without user_id the caller's own profile is read; with one, any account's profile is
            // read, and a deleted or unknown account gives account_not_found.
            JsonObject u = req.str("user_id").isEmpty() ? req.user : s.user(req.str("user_id"));
            return u == null || flag(u, "deleted") ? Reply.fail("account_not_found") : Reply.ok(info(b, u));
        };
        b.route("/api/worker/getinfo", info);
        b.route("/api/customer/getinfo", info);
    }

    /** A new token for the account and the login answer: {status, message, token, data{user_id, ...}}. */
    static Reply signIn(Store s, JsonObject u) {
        // last_login is written before the reply, so info reports this sign-in.
        u.addProperty("last_login", Store.now());
        JsonObject d = new JsonObject();
        d.add("user_id", u.get("id"));
        d.addProperty("user_type", text(u.get("user_type")));
        d.addProperty("first_name", text(u.get("first_name")));
        // The notification flag goes out as "1" or "0" here, but as a boolean in info.
        d.addProperty("is_notofication", flag(u, "notification") ? "1" : "0");
        d.addProperty("language", text(u.get("language")));
        // with adds the token beside status, message and data; each call issues a new token
        // through issueToken.
        return Reply.ok("", d).with("token", s.issueToken(u));
    }

    /** The role switch: signs in to the linked account of the other role. */
    static Reply switchRole(Store s, JsonObject user, String type) {
        // Only an account named by linked_id that is not deleted and has the requested role can be
        // switched to; anything else is account_not_found.
        JsonObject other = user.has("linked_id") ? s.user(text(user.get("linked_id"))) : null;
        if (other == null || flag(other, "deleted") || !type.equals(text(other.get("user_type")))) return Reply.fail("account_not_found");
        return signIn(s, other);
    }

    /** The profile of GET_INFO / GET_INFO_CUSTOMER (customers read a subset of it). */
    static JsonObject info(LocalBackend b, JsonObject u) {
        Store s = b.store;
        int id = u.get("id").getAsInt();
        double[] reviews = s.reviews(id);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("user_id", id);
        // Every listed key is always in the answer, read through text even when the account lacks
        // it, so the screens find each field.
        for (String k : new String[]{"user_type", "first_name", "first_name_eng", "last_name", "mobile", "email", "level", "refNo",
                "language", "birthdate", "weight", "height", "shape_chest", "shape_waist", "shape_hip", "covid_vaccine", "minimum_price",
                "online_at", "latitude", "longitude", "province", "class_customer", "status_card", "status_card_remark", "status_online",
                "acc_no", "acc_name", "bank_id", "created_at", "last_login"})
            d.addProperty(k, text(u.get(k)));
        d.addProperty("username", text(u.get("mobile")));
        d.addProperty("age", Store.age(text(u.get("birthdate"))));
        d.addProperty("updated_at", text(u.has("updated_at") ? u.get("updated_at") : u.get("created_at")));
        // Image fields become URLs through imageUrl, but banner and banner_all repeat the raw
        // banner_1 value.
        for (String k : new String[]{"profile_image", "bg_image", "banner_1", "banner_2", "banner_3", "banner_4", "id_card"})
            d.addProperty(k, b.imageUrl(text(u.get(k))));
        d.addProperty("banner", text(u.get("banner_1")));
        d.addProperty("banner_all", text(u.get("banner_1")));
        d.addProperty("credits_remaining", s.credits(id));
        d.addProperty("tip", s.sumLedger(id, "tip"));
        d.addProperty("num_review", (int) reviews[0]);
        // reviews gives [count, mean]. The mean is formatted to one decimal with Locale.ROOT, so
        // the separator is always a dot: 4.25 gives "4.3" and 0 gives "0.0".
        d.addProperty("score", String.format(java.util.Locale.ROOT, "%.1f", reviews[1]));
        d.addProperty("is_notofication", flag(u, "notification"));
        d.addProperty("is_recommend", flag(u, "is_recommend"));
        d.addProperty("is_active", !flag(u, "deleted"));
        // the names the worker settings screen reads (Gson into InfoUser)
        d.addProperty("firstname", text(u.get("first_name")));
        d.addProperty("lastname", text(u.get("last_name")));
        d.addProperty("user_type_name", text(u.get("user_type")));
        d.addProperty("profile_img_url", text(u.get("profile_image")));
        d.addProperty("online_status", text(u.get("status_online")));
        d.addProperty("os_type", text(u.get("os_type")));
        d.addProperty("notification_status", flag(u, "notification") ? "1" : "0");
        d.addProperty("point", "" + s.sumLedger(id, "point"));
        JsonObject profit = s.find("app_settings", "key", "net_profit_worker");
        // This is a global setting, the same for every account; it is empty when app_settings has
        // no net_profit_worker row.
        d.addProperty("net_profit_worker", profit == null ? "" : text(profit.get("value")));
        for (String k : new String[]{"hideNotiCustmer", "hideNotiWorker", "banner_cus_url"}) d.addProperty(k, text(u.get(k)));
        // sex_id goes out as an object holding the names; when no sex row matches, sex_id is left
        // out.
        JsonObject sex = s.find("sex", "id", text(u.get("sex_id")));
        if (sex != null) {
            JsonObject sx = new JsonObject();
            for (String k : new String[]{"id", "sex_name_th", "sex_name_en", "sex_name_zh"}) sx.add(k, sex.get(k));
            d.add("sex_id", sx);
        }
        JsonObject bank = s.find("banks", "bank_id", text(u.get("bank_id")));
        // All three bank names are always present, and they are empty when bank_id matches no
        // bank.
        for (String k : new String[]{"bank_name_th", "bank_name_en", "bank_name_zh"}) d.addProperty(k, bank == null ? "" : text(bank.get(k)));
        JsonArray provinces = new JsonArray();
        // Only workers have provinces. Ids with no matching province row are skipped, and each row
        // found is marked select true.
        if (u.has("provinces")) for (JsonElement pid : u.getAsJsonArray("provinces")) {
            JsonObject p = s.find("provinces", "id", text(pid));
            if (p == null) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "name", "name_en", "name_zh"}) row.add(k, p.get(k));
            row.addProperty("select", true);
            provinces.add(row);
        }
        d.add("provinces", provinces);
        return d;
    }

    /** [{id}, ...] as the app sends lists of choices -> [id, ...] */
    static JsonArray ids(JsonElement list) {
        // A missing or non-array list gives an empty array, and entries that are not objects or
        // that lack an id are dropped. An id that is not a number makes getAsInt throw.
        JsonArray out = new JsonArray();
        if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray())
            if (e.isJsonObject() && e.getAsJsonObject().has("id")) out.add(e.getAsJsonObject().get("id").getAsInt());
        return out;
    }
}
