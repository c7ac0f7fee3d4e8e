// Part of the stand-in for the app's servers (see AppServer): the paths of accounts (sign-up, sign-in
// with a password or an SMS code, passwords, phone binding, profile, counts, sign-out) and of
// membership, orders, payment and wallet. SMS codes are made up at random and written to the server's
// log (System.out), the stand-in for the SMS gateway. Membership always answers unpaid: VIP 0, balance
// 0, coins 0; an order is kept but never paid, and one paid with luck coins needs coins (4001).
// Third-party sign-in tokens can't be checked here and are refused.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

final class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** How long an SMS code stays good. */
    private static final long CODE_LIFE = 10 * 60 * 1000L;
    /** Profile fields that the user may change; vip_* and expert_status are the server's own. */
    private static final String[] PROFILE = {"nk_name", "mobile_phone", "email", "sex", "avatar", "birth", "is_normal",
            "birth_time", "address", "birth_address", "real_name", "personal_sign"};

    private final Store store;

    private AccountRoutes(Store store) {
        this.store = store;
    }

    static AccountRoutes register(AppServer.Routes routes, Store store) {
        AccountRoutes accounts = new AccountRoutes(store);
        routes.add("/api/verify_code", accounts::verifyCode)
                .add("/api/sign/verify_code/get", accounts::verifyCode)
                .add("/api/verify_code/register", accounts::register)
                .add("/api/login", accounts::login)
                .add("/api/verify_code/login", accounts::codeLogin)
                .add("/api/sign/resetpwd_request", accounts::resetRequest)
                .add("/api/sign/resetpwd", accounts::reset)
                .add("/api/auth/sign/password/modify", accounts::modifyPassword)
                .add("/api/auth/sign/password/set", accounts::setPassword)
                .add("/api/auth/sign/bind/phone", accounts::bindPhone)
                .add("/api/v2/auth/sign/bind/phone", accounts::bindPhone)
                .add("/api/auth/sign/userinfo", accounts::userInfo)
                .add("/api/auth/ugc_stats", accounts::counts)
                .add("/api/v2/auth/ugc_stats", accounts::stats)
                .add("/api/auth/logout", accounts::logout)
                .add("/api/oauth_login_bind", r -> Answer.fail(1005, "第三方账号无法在此验证"))
                .add("/api/v2/auth/oauth/bind", r -> Answer.fail(1005, "第三方账号无法在此验证"));
        routes.add("/lizhi/api/membership/center", accounts::membership)
                .add("/lizhi/api/trade/item/list", r -> Answer.ok(goods("vip")))
                .add("/lizhi/api/fortune/trade_products", r -> Answer.ok(goods("fortune")))
                .add("/lizhi/api/trade/order", accounts::order)
                .add("/lizhi/api/trade/orderExtraV2", accounts::order)
                .add("/lizhi/api/fortune/trades/orders", accounts::order)
                .add("/lizhi/api/fortune/trades/questions/orders", accounts::order)
                .add("/lizhi/api/fortune/trades/custom_reports/orders", accounts::order)
                .add("/lizhi/api/trade/payment/{}", accounts::payment)
                .add("/lizhi/api/trade/payment/unsubscribe/{}", r -> Answer.ok())
                .add("/lizhi/api/trade/wallet/home", accounts::wallet)
                .add("/lizhi/api/trade/wallet/records", accounts::walletRecords)
                .add("/lizhi/api/fortune/payment_rights", accounts::coins)
                .add("/lizhi/api/product/item/detail", accounts::coinPrice)
                .add("/lizhi/api/album/post/lock/{}", accounts::coinPrice)
                .add("/lizhi/api/album/post/lock/{}/pay", r -> Answer.fail(4001, "通用币余额不足"))
                .add("/lizhi/api/fortune/more/lock/pay", r -> Answer.fail(4001, "通用币余额不足"));
        return accounts;
    }

    // ---- who asks ----

    /** The account that the request's uid and acctk sign in, or null. */
    JsonObject session(Request request) {
        JsonObject account = store.get("account", request.param("uid"));
        return account != null && account.getAsJsonArray("tokens").contains(new JsonPrimitive(request.param("acctk"))) ? account : null;
    }

    /** The account signed in on the sending device (for requests that carry no user), or null. */
    JsonObject deviceAccount(Request request) {
        JsonObject device = store.get("device", request.param("device"));
        return device == null ? null : store.get("account", text(device, "uid"));
    }

    /** The uid that a request stands for: its session, else the device's account, else the device. */
    String uid(Request request) {
        JsonObject account = session(request);
        if (account == null) {
            account = deviceAccount(request);
        }
        return account != null ? text(account, "id") : request.user();
    }

    // ---- SMS codes ----

    /** With "key" it checks a code; without, it sends one. */
    private Answer verifyCode(Request request) {
        String phone = request.param("usr");
        if (!request.param("key").isEmpty()) {
            return codeMatches(phone, request.param("key"), false) ? Answer.ok() : Answer.fail(1005, "验证码错误");
        }
        return sendCode(phone) ? Answer.ok() : Answer.fail(1002, "手机号码不正确");
    }

    private boolean sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return false;
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (store) {
            store.delete("code", phone);
            JsonObject item = new JsonObject();
            item.addProperty("id", phone);
            item.addProperty("code", code);
            item.addProperty("time", System.currentTimeMillis());
            store.keep("code", item);
        }
        System.out.println("SMS to " + phone + ": your code is " + code);
        return true;
    }

    /** Whether the code is the phone's last one and still good; a used code is gone. */
    private boolean codeMatches(String phone, String key, boolean use) {
        synchronized (store) {
            JsonObject code = store.get("code", phone);
            boolean good = code != null && text(code, "code").equals(key)
                    && System.currentTimeMillis() - code.get("time").getAsLong() < CODE_LIFE;
            if (good && use) {
                store.delete("code", phone);
            }
            return good;
        }
    }

    // ---- sign-up, sign-in, passwords ----

    private Answer register(Request request) {
        String phone = request.param("phone");
        if (!phone.matches("1\\d{10}") || request.param("pwd").isEmpty()) {
            return Answer.fail(1002, "手机号码或密码不正确");
        }
        synchronized (store) {
            if (store.find("account", "phone", phone) != null) {
                return Answer.fail(1003, "该手机号已注册");
            }
            if (!codeMatches(phone, request.param("key"), true)) {
                return Answer.fail(1005, "验证码错误");
            }
            JsonObject account = new JsonObject();
            account.addProperty("phone", phone);
            account.addProperty("pwd", hash(request.param("pwd")));
            JsonObject profile = new JsonObject();
            profile.addProperty("nk_name", phone.substring(0, 3) + "****" + phone.substring(7));
            profile.addProperty("mobile_phone", phone);
            account.add("profile", profile);
            account.add("tokens", new JsonArray());
            return signIn(store.keep("account", account), request);
        }
    }

    private Answer login(Request request) {
        String user = request.param("usr");
        JsonObject account = store.find("account", "phone", user);
        if (account == null) {
            account = store.get("account", user);
        }
        if (account == null || request.param("pwd").isEmpty() || !hash(request.param("pwd")).equals(text(account, "pwd"))) {
            return Answer.fail(1005, "用户名或密码错误");
        }
        return signIn(account, request);
    }

    private Answer codeLogin(Request request) {
        String phone = request.param("phone");
        JsonObject account = store.find("account", "phone", phone);
        if (account == null) {
            return Answer.fail(1006, "该手机号尚未注册");
        }
        if (!codeMatches(phone, request.param("key"), true)) {
            return Answer.fail(1005, "验证码错误");
        }
        return signIn(account, request);
    }

    /** Issues a new access token (one per signed-in device); the sending device now belongs to the account. */
    private Answer signIn(JsonObject account, Request request) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        account.getAsJsonArray("tokens").add(token);
        JsonObject device = new JsonObject();
        device.addProperty("id", request.param("device"));
        device.addProperty("uid", text(account, "id"));
        synchronized (store) {
            store.delete("device", request.param("device"));
            store.keep("device", device);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", text(account, "id"));
        data.addProperty("acctk", token);
        return Answer.ok(data);
    }

    private Answer logout(Request request) {
        JsonObject account = session(request);
        if (account == null) {
            return Answer.fail(1004, "登录已失效");
        }
        account.getAsJsonArray("tokens").remove(new JsonPrimitive(request.param("acctk")));
        JsonObject device = store.get("device", request.param("device"));
        if (device != null && text(device, "uid").equals(text(account, "id"))) {
            store.delete("device", request.param("device"));
        }
        return Answer.ok();
    }

    private Answer resetRequest(Request request) {
        JsonObject account = store.find("account", "phone", request.param("phone"));
        if (account == null) {
            account = store.find("account", "email", request.param("email"));
        }
        if (account == null) {
            account = store.find("account", "phone", request.param("user_name"));
        }
        if (account == null || !sendCode(text(account, "phone"))) {
            return Answer.fail(1002, "该账号不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("sec", 60);
        // The reset page takes the request as sent only with desc "OK" (GetBackPswWithEmailActivity).
        JsonObject answer = Answer.envelope(1000, "OK");
        answer.add("data", data);
        return Answer.json(answer);
    }

    private Answer reset(Request request) {
        JsonObject account = store.find("account", "phone", request.param("phone"));
        if (account == null || request.param("pwd").isEmpty() || !codeMatches(request.param("phone"), request.param("key"), true)) {
            return Answer.fail(1005, "验证码错误");
        }
        account.addProperty("pwd", hash(request.param("pwd")));
        return Answer.ok();
    }

    private Answer modifyPassword(Request request) {
        JsonObject account = session(request);
        if (account == null) {
            return Answer.fail(1004, "登录已失效");
        }
        if (!hash(request.param("oldpassword")).equals(text(account, "pwd")) || request.param("newpassword").isEmpty()) {
            return Answer.fail(1002, "原密码错误");
        }
        account.addProperty("pwd", hash(request.param("newpassword")));
        return Answer.ok();
    }

    private Answer setPassword(Request request) {
        JsonObject account = session(request);
        if (account == null) {
            return Answer.fail(1004, "登录已失效");
        }
        if (request.param("password").isEmpty()) {
            return Answer.fail(1002, "密码不能为空");
        }
        account.addProperty("pwd", hash(request.param("password")));
        return Answer.ok();
    }

    private Answer bindPhone(Request request) {
        JsonObject account = session(request);
        if (account == null) {
            return Answer.fail(1004, "登录已失效");
        }
        String phone = request.param("phone");
        JsonObject owner = store.find("account", "phone", phone);
        if (owner != null && owner != account) {
            return Answer.fail(1010, "该手机号已绑定其他账号");
        }
        if (!codeMatches(phone, request.param("key"), true)) {
            return Answer.fail(1005, "验证码错误");
        }
        account.addProperty("phone", phone);
        account.getAsJsonObject("profile").addProperty("mobile_phone", phone);
        if (!request.param("pwd").isEmpty()) {
            account.addProperty("pwd", hash(request.param("pwd")));
        }
        return Answer.ok();
    }

    // ---- profile and counts ----

    /** With info_json it takes the changed fields; without, it answers the profile. */
    private Answer userInfo(Request request) {
        JsonObject account = session(request);
        if (account == null) {
            return Answer.fail(1004, "登录已失效");
        }
        JsonObject profile = account.getAsJsonObject("profile");
        if (!request.param("info_json").isEmpty()) {
            JsonObject changes = JsonParser.parseString(request.param("info_json")).getAsJsonObject();
            for (String field : PROFILE) {
                if (changes.has(field)) {
                    profile.add(field, changes.get(field));
                }
            }
            return Answer.ok();
        }
        JsonObject data = profile.deepCopy();
        data.addProperty("uid", text(account, "id"));
        data.addProperty("mobile_phone_verified", account.has("phone") ? 1 : 0);
        data.addProperty("pwdExists", text(account, "pwd").isEmpty() ? 0 : 1);
        data.addProperty("vip_status", 0);
        data.addProperty("vip_expire_date", 0);
        return Answer.ok(data);
    }

    /** The user's kept records by type. */
    private Answer counts(Request request) {
        JsonObject account = session(request);
        if (account == null) {
            return Answer.fail(1004, "登录已失效");
        }
        JsonObject data = new JsonObject();
        for (String type : new String[]{"NOTE", "FESTIVAL", "EVENT", "TODO", "ALERT", "REC", "ARTICLE"}) {
            data.addProperty(type, 0);
        }
        for (JsonObject record : records(text(account, "id"))) {
            data.addProperty(text(record, "type"), data.get(text(record, "type")).getAsInt() + 1);
        }
        return Answer.ok(data);
    }

    /** The user's kept records by type and by the hour they are set for. */
    private Answer stats(Request request) {
        JsonObject account = session(request);
        if (account == null) {
            return Answer.fail(1004, "登录已失效");
        }
        JsonObject ugc = new JsonObject();
        for (String type : new String[]{"NOTE", "EVENT", "FESTIVAL", "TODO", "ALERT"}) {
            ugc.addProperty(type, 0);
        }
        JsonObject hours = new JsonObject();
        for (JsonObject record : records(text(account, "id"))) {
            if (ugc.has(text(record, "type"))) {
                ugc.addProperty(text(record, "type"), ugc.get(text(record, "type")).getAsInt() + 1);
            }
            JsonObject content = JsonParser.parseString(text(record, "content")).getAsJsonObject();
            String hour = content.has("shour") ? content.get("shour").getAsString() : "0";
            hours.addProperty(hour, hours.has(hour) ? hours.get(hour).getAsInt() + 1 : 1);
        }
        JsonObject data = new JsonObject();
        data.add("ugcStats", ugc);
        data.add("timeStats", hours);
        return Answer.ok(data);
    }

    private List<JsonObject> records(String uid) {
        return store.list("record", r -> text(r, "uid").equals(uid) && !text(r, "act").equals("D"));
    }

    // ---- membership, orders, wallet: always unpaid ----

    private Answer membership(Request request) {
        JsonObject account = deviceAccount(request);
        JsonObject user = new JsonObject();
        user.addProperty("nick", account == null ? "" : text(account.getAsJsonObject("profile"), "nk_name"));
        user.addProperty("avatar", account == null ? "" : text(account.getAsJsonObject("profile"), "avatar"));
        user.addProperty("user_key", uid(request));
        user.addProperty("vip_status", 0);
        user.addProperty("vip_type", 0);
        user.addProperty("vip_expire_date", 0);
        JsonObject data = Store.data("membership.json").getAsJsonObject();
        data.add("user", user);
        return Answer.ok(data);
    }

    /** Keeps an unpaid order of a known item; there is no payment provider, so nothing pays it. */
    private Answer order(Request request) {
        JsonObject body = request.json() instanceof JsonObject ? (JsonObject) request.json() : new JsonObject();
        String itemId = !request.param("item_id").isEmpty() ? request.param("item_id") : text(body, "item_id");
        String payMethod = !request.param("pay_method").isEmpty() ? request.param("pay_method") : text(body, "pay_method");
        if (payMethod.equals("fortune_coin")) {
            // Paid with luck coins, of which the user has none.
            JsonObject needsCoins = Answer.envelope(4001, "幸运币不足");
            needsCoins.add("data", noCoins());
            return Answer.json(needsCoins);
        }
        JsonObject item = item(itemId);
        if (item == null) {
            return Answer.fail(1002, "商品不存在");
        }
        JsonObject order = new JsonObject();
        String orderId = store.newId();
        order.addProperty("id", orderId);
        order.addProperty("order_id", Long.parseLong(orderId));
        order.addProperty("uid", uid(request));
        order.addProperty("item_id", itemId);
        order.addProperty("total_amount", item.get("price").getAsDouble());
        order.addProperty("pay_amout", 0);
        order.addProperty("status", 0);
        order.addProperty("pay_method", payMethod);
        if (body.has("question_content")) {
            order.addProperty("question_content", text(body, "question_content"));
        }
        order.addProperty("create_time", System.currentTimeMillis());
        order.addProperty("update_time", System.currentTimeMillis());
        store.keep("order", order);
        JsonObject data = new JsonObject();
        data.add("order", order);
        data.addProperty("payment_info", "");
        return Answer.ok(data);
    }

    private Answer payment(Request request) {
        JsonObject order = store.get("order", request.segment(0));
        if (order == null || !text(order, "uid").equals(uid(request))) {
            return Answer.fail(1002, "订单不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("pay_status", 0);
        return Answer.ok(data);
    }

    private Answer wallet(Request request) {
        JsonObject data = new JsonObject();
        data.add("items", goods("wallet"));
        data.addProperty("balance", "0");
        data.addProperty("credits", 0);
        return Answer.ok(data);
    }

    /** Payments made: none is ever made here. */
    private Answer walletRecords(Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("hasMore", 0);
        data.addProperty("total_page", 0);
        data.addProperty("offset", 0);
        data.addProperty("limit", request.intParam("page_size", 20));
        data.add("list", new JsonArray());
        return Answer.ok(data);
    }

    /** The user's coins and tickets: none. */
    private Answer coins(Request request) {
        return Answer.ok(noCoins());
    }

    private static JsonObject noCoins() {
        JsonObject data = new JsonObject();
        data.addProperty("coins", 0);
        data.addProperty("fortune_coins", 0);
        data.addProperty("fortune_tickets", 0);
        return data;
    }

    /** The coin price of an item, and the user's coins (none). */
    private Answer coinPrice(Request request) {
        String itemId = request.segments.isEmpty() ? request.param("item_id") : request.segment(0);
        JsonObject item = item(itemId);
        if (item == null) {
            return Answer.fail(1002, "商品不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("item_id", Long.parseLong(itemId));
        data.addProperty("coin", item.has("coin") ? item.get("coin").getAsInt() : 0);
        data.addProperty("fortune_coin_price", item.has("coin") ? item.get("coin").getAsInt() : 0);
        data.addProperty("user_fortune_coin", 0);
        return Answer.ok(data);
    }

    /** The goods of data/goods.json under the name ("vip", "wallet", "fortune"). */
    private static JsonArray goods(String name) {
        return Store.data("goods.json").getAsJsonObject().getAsJsonArray(name);
    }

    private static JsonObject item(String itemId) {
        for (JsonElement list : Store.data("goods.json").getAsJsonObject().asMap().values()) {
            for (JsonElement item : list.getAsJsonArray()) {
                if (item.getAsJsonObject().get("item_id").getAsString().equals(itemId)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---- helpers ----

    static String text(JsonObject item, String field) {
        return item.has(field) && !item.get(field).isJsonNull() ? item.get(field).getAsString() : "";
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
