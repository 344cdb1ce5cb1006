// Stand-in for the app's API server and for AMap's Yuntu table service: the real ones cannot be had
// here. It answers every path of the app's Retrofit interfaces (com.beltaro.retrofit) from state
// held in memory, seeded from stubs/server/data.json, and runs on this machine only (127.0.0.1).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

public class StubApiServer extends NanoHTTPD {

    public static final int DEFAULT_PORT = 8090;
    private static final int PAGE_SIZE = 20;

    private static StubApiServer sInstance;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final String base;

    private JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> bids = new ArrayList<>();
    private final List<JsonObject> offers = new ArrayList<>();
    private final List<JsonObject> transports = new ArrayList<>();
    private final List<JsonObject> trades = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> bidDescs = new ArrayList<>();
    private final List<JsonObject> withdrawals = new ArrayList<>();
    private final List<JsonObject> marginLogs = new ArrayList<>();
    private final Map<String, JsonObject> payOrders = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<JsonObject>> yuntu = new HashMap<>();
    private int nextId = 10000;

    public StubApiServer(int port) throws IOException {
        super("127.0.0.1", port);
        start(SOCKET_READ_TIMEOUT, false);
        base = "http://127.0.0.1:" + getListeningPort() + "/";
        reset();
    }

    // ---- API for the README command and for tests ----

    public static void main(String[] args) throws Exception {
        StubApiServer server = new StubApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("API server stand-in listening on " + server.getBase());
        Thread.currentThread().join();
    }

    /** Starts the server on a free port of 127.0.0.1 once, and answers its base URL. */
    public static synchronized String startInProcess() throws IOException {
        if (sInstance == null) {
            sInstance = new StubApiServer(0);
        }
        return sInstance.getBase();
    }

    public static synchronized StubApiServer get() {
        return sInstance;
    }

    public static synchronized void stopInProcess() {
        if (sInstance != null) {
            sInstance.stop();
            sInstance = null;
        }
    }

    public String getBase() {
        return base;
    }

    /** Drops all state and loads the data file again. */
    public synchronized void reset() throws IOException {
        seed = new JsonParser().parse(readData()).getAsJsonObject();
        for (List<JsonObject> list : new List[]{users, bids, offers, transports, trades, messages, bidDescs,
                withdrawals, marginLogs}) {
            list.clear();
        }
        payOrders.clear();
        sessions.clear();
        codes.clear();
        files.clear();
        yuntu.clear();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("bids")) {
            bids.add(loadBid(e.getAsJsonObject()));
        }
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("create_time", time(-3));
            o.addProperty("change_count", 0);
            o.addProperty("limitation", "");
            offers.add(o);
        }
        for (JsonElement e : seed.getAsJsonArray("transports")) {
            transports.add(loadTransport(e.getAsJsonObject()));
        }
        for (JsonElement e : seed.getAsJsonArray("trades")) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("trade_time", time(t.get("day").getAsInt()));
            trades.add(t);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("push_time", time(m.get("day").getAsInt()));
            m.addProperty("create_time", m.get("push_time").getAsString());
            messages.add(m);
        }
    }

    /** The last verification code made for a phone number (null when none). */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    private static String readData() throws IOException {
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/data.json");
            if (f.isFile()) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
            dir = dir.getParentFile();
        }
        throw new IOException("stubs/server/data.json not found from " + new File("").getAbsolutePath());
    }

    // ---- HTTP ----

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> p = new HashMap<>();
        Map<String, String> uploads = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                Map<String, String> tmp = new HashMap<>();
                session.parseBody(tmp);
                p.putAll(session.getParms());
                for (Map.Entry<String, String> f : tmp.entrySet()) {
                    byte[] bytes = Files.readAllBytes(new File(f.getValue()).toPath());
                    String fileName = p.get(f.getKey());
                    if (fileName == null || fileName.isEmpty()) {
                        // text parts come with content type image/pjpeg: plain fields
                        p.put(f.getKey(), new String(bytes, StandardCharsets.UTF_8));
                    } else if (bytes.length > 0) {
                        uploads.put(f.getKey(), keepFile(fileName, bytes));
                    }
                }
            } else {
                p.putAll(session.getParms());
            }
            String uri = session.getUri();
            if (uri.startsWith("/files/")) {
                byte[] bytes = files.get(uri.substring(7));
                if (bytes == null) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
                }
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri),
                        new ByteArrayInputStream(bytes), bytes.length);
            }
            Reply reply = new Reply();
            synchronized (this) {
                route(uri, p, uploads, session.getCookies().read("sid"), reply);
            }
            String body = reply.raw != null ? reply.raw : gson.toJson(reply.json);
            Response response = newFixedLengthResponse(Response.Status.OK,
                    reply.raw != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8", body);
            if (reply.cookie != null) {
                response.addHeader("Set-Cookie", "sid=" + reply.cookie + "; Path=/");
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private static class Reply {
        JsonObject json;
        String raw;
        String cookie;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Fail fail(String message) {
        return new Fail(-1, message);
    }

    private void route(String uri, Map<String, String> p, Map<String, String> up, String sid, Reply reply) {
        JsonElement data;
        String path = uri.replaceAll("/+$", "");
        try {
            if (path.startsWith("/datamanage/data/")) {
                reply.json = yuntu(path.substring(17), p);
                return;
            }
            if (path.startsWith("/api/agreement/")) {
                JsonElement html = seed.getAsJsonObject("agreements").get(path.substring(15));
                if (html == null) {
                    throw fail("没有该协议");
                }
                reply.raw = html.getAsString();
                return;
            }
            data = open(path, p, reply);
            if (data == null) {
                JsonObject user = user(sid);
                data = withUser(path, p, up, user);
            }
            // callers that toast errorMessge after a success get a message there
            reply.json = envelope(0, path.matches(".*_sms(/1)?") ? "验证码已发送"
                    : path.endsWith("/upload_receipt") ? "回执上传成功" : "", data);
        } catch (Fail f) {
            reply.json = envelope(f.code, f.getMessage(), null);
        }
    }

    private JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessge", message);
        o.addProperty("successMessge", code == 0 ? "操作成功" : "");
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    private JsonObject user(String sid) {
        String uid = sid == null ? null : sessions.get(sid);
        JsonObject user = uid == null ? null : find(users, "uid", uid);
        if (user == null) {
            throw new Fail(-302, "登录已超时，请重新登录");
        }
        if (bool(user, "forbidden")) {
            throw new Fail(-304, "您的账号已被禁止登录，请联系客服");
        }
        return user;
    }

    // ---- paths that need no session ----

    private JsonElement open(String path, Map<String, String> p, Reply reply) {
        String account = p.get("account");
        switch (path) {
            case "/api/user/login": {
                JsonObject user = find(users, "account", account);
                if (user == null || !s(user, "password").equals(p.get("password"))) {
                    throw fail("账号或密码错误");
                }
                if (bool(user, "forbidden")) {
                    throw new Fail(-304, "您的账号已被禁止登录，请联系客服");
                }
                user.addProperty("token", p.get("token"));
                reply.cookie = UUID.randomUUID().toString();
                sessions.put(reply.cookie, s(user, "uid"));
                return info(user);
            }
            case "/api/user/register_sms":
            case "/api/user/register_sms/1":
                checkPhone(account);
                if (find(users, "account", account) != null) {
                    throw fail("该手机号已注册");
                }
                return code(account, path.endsWith("/1") ? "register (voice)" : "register");
            case "/api/user/forget_pass_sms":
                if (find(users, "account", account) == null) {
                    throw fail("该手机号未注册");
                }
                return code(account, "forget password");
            case "/api/user/register/1":
                checkCode(account, p.get("code"));
                return new JsonObject();
            case "/api/user/register":
                return register(p);
            case "/api/user/findpwd": {
                JsonObject user = find(users, "account", account);
                if (user == null) {
                    throw fail("该手机号未注册");
                }
                checkCode(account, p.get("code"));
                user.addProperty("password", need(p, "password"));
                codes.remove(account);
                return new JsonObject();
            }
            case "/api/district/get": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("districts")) {
                    if (s(e.getAsJsonObject(), "pid").equals(p.get("pid"))) {
                        list.add(e);
                    }
                }
                if (list.size() == 0) {
                    throw fail("没有下级地区");
                }
                return list(list, list.size());
            }
            case "/api/type/car":
                return list(seed.getAsJsonArray("car_types"), seed.getAsJsonArray("car_types").size());
            case "/api/type/bid":
                return list(seed.getAsJsonArray("bid_types"), seed.getAsJsonArray("bid_types").size());
            case "/api/version/list":
                return wrap("info", version());
            case "/api/version/default_info": {
                JsonObject info = copy(seed.getAsJsonObject("default_info"));
                info.addProperty("start_img", url(s(info, "start_img")));
                info.getAsJsonObject("version").add("app", version());
                return info;
            }
            case "/api/message/fill_text":
                return seed.getAsJsonObject("fill_text");
            case "/api/message/sys_notice": {
                JsonObject n = copy(seed.getAsJsonObject("sys_notice"));
                n.addProperty("end_time", System.currentTimeMillis() / 1000 + n.get("end_days").getAsInt() * 86400L);
                JsonObject o = wrap("sys_notice", n);
                o.addProperty("total", 1);
                return o;
            }
            default:
                return null;
        }
    }

    private JsonObject version() {
        JsonObject info = copy(seed.getAsJsonObject("version"));
        info.addProperty("android_download", url(s(info, "android_download")));
        return info;
    }

    private JsonObject register(Map<String, String> p) {
        String account = p.get("account");
        checkPhone(account);
        if (find(users, "account", account) != null) {
            throw fail("该手机号已注册");
        }
        if (p.containsKey("code")) {
            checkCode(account, p.get("code"));
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", id());
        user.addProperty("account", account);
        user.addProperty("password", need(p, "password"));
        user.addProperty("phone_num", account);
        for (String k : new String[]{"avatar", "gender", "alternate_phone", "birthday", "district_id"}) {
            user.addProperty(k, "");
        }
        user.addProperty("amount", "0.00");
        user.addProperty("frozen_money", "0.00");
        user.addProperty("seller_id", or(p.get("seller_id"), ""));
        JsonObject ext = new JsonObject();
        for (String k : new String[]{"true_name", "id_num", "address", "car_type", "car_type_cn", "car_num"}) {
            ext.addProperty(k, "");
        }
        ext.addProperty("margin_money", "0.00");
        for (String k : new String[]{"is_auth", "id_auth", "cert_auth", "is_train"}) {
            ext.addProperty(k, "0");
        }
        user.add("driver_extend", ext);
        user.add("driver_certificate", new JsonArray());
        users.add(user);
        edit(user, p);
        user.addProperty("need_base_info", s(ext, "true_name").isEmpty() || s(ext, "id_num").isEmpty()
                || s(user, "district_id").isEmpty() ? 1 : 0);
        user.addProperty("need_car_info", 1);
        codes.remove(account);
        return wrap("info", wrap("uid", new JsonPrimitive(s(user, "uid"))));
    }

    // ---- paths of a logged-in driver ----

    private JsonElement withUser(String path, Map<String, String> p, Map<String, String> up, JsonObject user) {
        String uid = s(user, "uid");
        JsonObject ext = user.getAsJsonObject("driver_extend");
        int page = Math.max(1, toInt(p.get("p"), 1));
        if (path.startsWith("/api/transport/get/tid/")) {
            JsonObject t = transport(uid, path.substring(23));
            return wrap("info", bidDetail(find(bids, "id", s(t, "bid_id")), uid));
        }
        switch (path) {
            case "/api/user/info":
            case "/api/user/info_more":
                return info(user);
            case "/api/user/resetpwd":
                if (!s(user, "account").equals(p.get("account")) || !s(user, "password").equals(p.get("old_password"))) {
                    throw fail("原密码错误");
                }
                user.addProperty("password", need(p, "new_password"));
                return new JsonObject();
            case "/api/user/change_phone_sms":
                checkPhone(p.get("account"));
                if (find(users, "account", p.get("account")) != null) {
                    throw fail("该手机号已注册");
                }
                return code(p.get("account"), "change phone");
            case "/api/user/changephone": {
                String newAccount = p.get("newaccount");
                if (!s(user, "account").equals(p.get("oldaccount"))) {
                    throw fail("原手机号不正确");
                }
                checkPhone(newAccount);
                if (find(users, "account", newAccount) != null) {
                    throw fail("该手机号已注册");
                }
                checkCode(newAccount, p.get("code"));
                codes.remove(newAccount);
                user.addProperty("account", newAccount);
                user.addProperty("phone_num", newAccount);
                return new JsonObject();
            }
            case "/api/user/edit_info":
                edit(user, p);
                return new JsonObject();
            case "/api/user/edit_base_info":
                edit(user, p);
                user.addProperty("need_base_info", 0);
                return new JsonObject();
            case "/api/user/upload_avatar": {
                String url = upload(up);
                user.addProperty("avatar", url);
                JsonObject info = new JsonObject();
                info.addProperty("avatar", url);
                info.addProperty("image_url", url);
                return wrap("info", info);
            }
            case "/api/user/upload_identity":
                return wrap("info", wrap("image_url", new JsonPrimitive(upload(up))));
            case "/api/user/upload_simple_image": {
                String type = or(p.get("upload_type"), "");
                if (up.isEmpty() || !type.matches("id|id_back|id_man|driver_id|car|car_side|car_id|car_man")) {
                    throw new Fail(-2, "图片上传失败");
                }
                ext.addProperty("image_" + type, upload(up));
                return new JsonObject();
            }
            case "/api/user/upload_cert":
                return uploadCert(user, p, up);
            case "/api/transport_info/upload_receipt": {
                JsonObject t = transport(uid, p.get("t_id"));
                if (!s(t, "status").matches("signed|outdoor_signed|have_receipt")) {
                    throw fail("请先签到后再上传回执");
                }
                t.addProperty("receipt_image", upload(up));
                t.addProperty("status", "have_receipt");
                return new JsonObject();
            }
            case "/api/bid/listbyall":
                return bidList(p, uid, page);
            case "/api/bid/get":
                return wrap("info", bidDetail(find(bids, "id", p.get("bid")), uid));
            case "/api/offer/create":
                return offerCreate(user, p);
            case "/api/offer/changeprice":
                return offerChange(uid, p);
            case "/api/offer/revoke": {
                JsonObject o = find(offers, "id", p.get("offer_id"));
                if (o == null || !s(o, "driver_uid").equals(uid) || !s(o, "status").equals("normal")) {
                    throw fail("该报价不能撤销");
                }
                o.addProperty("status", "cancel");
                return new JsonObject();
            }
            case "/api/offer/driver":
                return driverOffers(uid, or(p.get("status"), "normal"), page);
            case "/api/offer/bid_offer":
                return bidOffers(p.get("bid"), p.get("type"), page);
            case "/api/offer/bid_desc": {
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject d : bidDescs) {
                    if (s(d, "driver_uid").equals(uid)) {
                        mine.add(0, d);
                    }
                }
                return page(mine, page);
            }
            case "/api/transport/listbyday":
                return transportsOfDay(uid, p.get("day"), page);
            case "/api/transport/listbyextrawork":
                return extraWork(uid, toInt(p.get("type"), 1), page);
            case "/api/transport/confirm_extwork":
            case "/api/transport/cancel_extwork": {
                JsonObject t = transport(uid, p.get("transport_id"));
                if (!s(t, "is_extend").equals("1")) {
                    throw fail("该加班任务已处理");
                }
                t.addProperty("is_extend", path.endsWith("confirm_extwork") ? "2" : "3");
                return new JsonObject();
            }
            case "/api/leave/off":
            case "/api/leave/resign":
                return leave(uid, p, path.endsWith("resign"));
            case "/api/transport/signed":
                return sign(uid, p);
            case "/api/transport/confirm_arrive":
                return confirmArrive(user, p);
            case "/api/bank/info":
                return bankInfo(user);
            case "/api/bank/card_bin": {
                String card = or(p.get("card_num"), "").replace(" ", "");
                for (JsonElement e : seed.getAsJsonArray("card_bins")) {
                    if (card.length() >= 11 && card.startsWith(s(e.getAsJsonObject(), "prefix"))) {
                        return wrap("bank_info", wrap("iss_name", e.getAsJsonObject().get("iss_name")));
                    }
                }
                throw fail("暂不支持该银行卡");
            }
            case "/api/bank/create": {
                if (user.has("bank")) {
                    throw fail("您已绑定银行卡");
                }
                JsonObject bank = new JsonObject();
                for (String k : new String[]{"card_name", "card_num", "card_bank", "card_district", "id_num"}) {
                    bank.addProperty(k, need(p, k));
                }
                bank.addProperty("reserve_phone", s(user, "phone_num"));
                user.add("bank", bank);
                return new JsonObject();
            }
            case "/api/bank/unbind_sms":
                if (!user.has("bank")) {
                    throw fail("您还没有绑定银行卡");
                }
                return code(s(user, "account"), "unbind card");
            case "/api/bank/unbind":
                if (!user.has("bank")) {
                    throw fail("您还没有绑定银行卡");
                }
                checkCode(s(user, "account"), p.get("sms_code"));
                codes.remove(s(user, "account"));
                user.remove("bank");
                return new JsonObject();
            case "/api/bank/cash_pay_list": {
                JsonObject o = page(mine(withdrawals, uid), page);
                o.add("pays", o.remove("list"));
                return o;
            }
            case "/api/bank/expense":
                return expense(user, p);
            case "/api/trade/list": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject t : mine(trades, uid)) {
                    if (p.get("type") == null || s(t, "category").equals(p.get("type"))) {
                        JsonObject tr = t.has("transport_id") ? find(transports, "id", s(t, "transport_id")) : null;
                        if (tr != null) {
                            t.addProperty("date_time", s(tr, "date_time"));
                            t.addProperty("bid_id", s(tr, "bid_id"));
                        }
                        t.addProperty("d_money", s(tradeInfo(uid, s(t, "id")), "d_money"));
                        list.add(t);
                    }
                }
                JsonObject o = page(list, page);
                if (page > 1 && o.getAsJsonArray("list").size() == 0) {
                    throw fail("没有更多记录");
                }
                return o;
            }
            case "/api/trade/info":
                return wrap("info", tradeInfo(uid, p.get("trade_id")));
            case "/api/margin/pre_alipay":
                return wrap("url", new JsonPrimitive(marginOrder(user, "ali_native")));
            case "/api/margin/pre_wxpay": {
                String no = marginOrder(user, "wx_native");
                JsonObject r = new JsonObject();
                r.addProperty("appid", "stub-wx-app");
                r.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                r.addProperty("package", "Sign=WXPay");
                r.addProperty("partnerid", "stub-partner");
                r.addProperty("prepayid", no);
                r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder signed = new StringBuilder(); // the fields the app hands to WeChat, in key order
                for (Map.Entry<String, JsonElement> e : r.entrySet()) {
                    signed.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&');
                }
                // WeChat Pay checks the sign as an MD5 or HMAC-SHA256 signature over the
                // key-sorted fields plus a merchant API key. This sign is only the hex of Java's
                // String.hashCode of the joined fields, and appid and partnerid are fixed values.
                // So an order made here would not be accepted by the WeChat client; it only gives
                // the app a complete-looking response to parse.
                r.addProperty("sign", Integer.toHexString(signed.toString().hashCode()));
                return wrap("response", r);
            }
            case "/api/margin/notify_activer_alipay":
                return notifyAlipay(user, p.get("notify_info"));
            case "/api/margin/logs": {
                List<JsonObject> logs = mine(marginLogs, uid);
                JsonObject o = new JsonObject();
                o.addProperty("total", logs.size());
                o.add("logs", gson.toJsonTree(logs));
                return o;
            }
            case "/api/margin/refund": {
                BigDecimal held = money(s(ext, "margin_money"));
                if (held.signum() <= 0) {
                    throw fail("您没有可退还的保证金");
                }
                ext.addProperty("margin_money", "0.00");
                marginLog(uid, "3", held, "ali_native", "保证金退还");
                return new JsonObject();
            }
            case "/api/message/get": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject m : messages) {
                    if (s(m, "uid").equals("0") || s(m, "uid").equals(uid)) {
                        list.add(m);
                    }
                }
                JsonObject o = page(list, page);
                o.addProperty("total", o.getAsJsonArray("list").size()); // PushMessageActivity reads the rows of the page
                return o;
            }
            default:
                throw fail("未知接口 " + path);
        }
    }

    // ---- accounts ----

    private JsonObject info(JsonObject user) {
        JsonObject info = copy(user);
        for (String k : new String[]{"password", "forbidden", "blacklist", "bank", "token", "amount", "frozen_money"}) {
            info.remove(k);
        }
        List<JsonObject> path = path(s(user, "district_id")); // the city, as AMap names it
        info.addProperty("district_name", path.size() > 2 ? s(path.get(2), "name") : "");
        return wrap("info", info);
    }

    /** Stores each field sent; status fields take only "2" (submitted for review). */
    private void edit(JsonObject user, Map<String, String> p) {
        JsonObject ext = user.getAsJsonObject("driver_extend");
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey();
            String v = or(e.getValue(), "");
            switch (k) {
                case "account":
                case "password":
                case "code":
                case "seller_id":
                    break;
                case "gender":
                case "alternate_phone":
                case "birthday":
                    user.addProperty(k, v);
                    break;
                case "adcode":
                    ext.addProperty(k, v);
                    if (district(v) == null) {
                        break;
                    }
                    // an adcode that the district tree holds sets the district as well
                case "district_id":
                    if (district(v) == null) {
                        throw fail("地区不存在");
                    }
                    user.addProperty("district_id", v);
                    if (!p.containsKey("address")) {
                        ext.addProperty("address", districtName(v));
                    }
                    break;
                case "is_auth":
                case "id_auth":
                case "cert_auth":
                    if (!v.equals("2")) {
                        throw fail("认证状态只能提交审核");
                    }
                    ext.addProperty(k, v);
                    break;
                case "car_type": {
                    JsonObject type = find(list(seed.getAsJsonArray("car_types")), "id", v);
                    if (type == null) {
                        throw fail("车型不存在");
                    }
                    ext.addProperty("car_type", v);
                    ext.addProperty("car_type_cn", s(type, "data_value"));
                    break;
                }
                case "address":
                    ext.addProperty(k, v);
                    if (district(v) != null) {
                        user.addProperty("district_id", v);
                        ext.addProperty(k, districtName(v));
                    } else if (!p.containsKey("district_id") && !p.containsKey("adcode")) {
                        // a district sent as the picker's text (" 全国 北京市 北京市 朝阳区") sets that district
                        for (JsonObject d : list(seed.getAsJsonArray("districts"))) {
                            StringBuilder names = new StringBuilder();
                            for (JsonObject a : path(s(d, "id"))) {
                                names.append(' ').append(s(a, "name"));
                            }
                            if (names.toString().endsWith(" " + v.trim())) {
                                user.addProperty("district_id", s(d, "id"));
                            }
                        }
                    }
                    break;
                default:
                    ext.addProperty(k, v);
            }
        }
        if (!s(ext, "car_type").isEmpty() && !s(ext, "car_num").isEmpty()) {
            user.addProperty("need_car_info", 0);
        }
    }

    private JsonObject uploadCert(JsonObject user, Map<String, String> p, Map<String, String> up) {
        String type = or(p.get("cert_type"), "");
        String name = type.equals("t") ? "transportation" : type.equals("ci") ? "compulsory_insurance"
                : type.equals("tp") ? "traffic_permit" : null;
        if (name == null || up.isEmpty()) {
            throw new Fail(-2, "证件上传失败");
        }
        JsonArray certs = user.getAsJsonArray("driver_certificate");
        JsonObject cert = find(list(certs), "cert_type", name);
        if (cert == null) {
            cert = new JsonObject();
            cert.addProperty("cert_type", name);
            certs.add(cert);
        }
        cert.addProperty("cert_img", upload(up));
        cert.addProperty("cert_expire", or(p.get("cert_expire"), ""));
        return new JsonObject();
    }

    private JsonObject code(String account, String what) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        System.out.println("[stub-server] verification code (" + what + ") for " + account + ": " + code);
        return new JsonObject();
    }

    private void checkCode(String account, String code) {
        if (code == null || !code.equals(codes.get(account))) {
            throw fail("验证码错误");
        }
    }

    private static void checkPhone(String account) {
        if (account == null || !account.matches("1\\d{10}")) {
            throw fail("手机号格式不正确");
        }
    }

    // ---- bids and offers ----

    private JsonObject loadBid(JsonObject b) {
        JsonObject wh = find(list(seed.getAsJsonArray("warehouses")), "id", s(b, "wh"));
        String id = s(b, "id");
        b.addProperty("bid", id);
        def(b, "status", "1");
        b.addProperty("bid_status_str", s(b, "status").equals("1") ? "竞标中" : "已结束");
        b.addProperty("bid_type_name", s(find(list(seed.getAsJsonArray("bid_types")), "id", s(b, "bid_type")), "data_value"));
        int start = b.get("start_day").getAsInt();
        b.addProperty("work_start_date", day(start));
        if (s(b, "bid_type").equals("32") && s(b, "work_day").isEmpty()) {
            long secs = dayStart(start) / 1000;
            b.addProperty("work_day", secs + "," + (secs + 86400));
        }
        b.addProperty("end_bid", day(b.get("end_bid_day").getAsInt()) + " 18:00:00");
        b.addProperty("create_time", time(-4));
        b.addProperty("bid_create_time", time(-4));
        JsonArray carTypes = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("car_type")) {
            JsonObject t = copy(find(list(seed.getAsJsonArray("car_types")), "id", e.getAsString()));
            t.addProperty("data_type", "car_type");
            t.addProperty("data_desc", "");
            t.addProperty("display_order", "0");
            carTypes.add(t);
        }
        b.add("car_type", carTypes);
        b.addProperty("district_address", s(wh, "district_address"));
        b.addProperty("warehouse_id", s(wh, "id"));
        b.addProperty("buid", s(wh, "buid"));
        b.addProperty("contact_name", s(wh, "contact_name"));
        b.addProperty("contact_phone", s(wh, "contact_phone"));
        b.addProperty("operater_name", s(wh, "manager_name"));
        b.addProperty("operater_phone", s(wh, "reserve_phone"));
        for (String k : new String[]{"back_to_check_goods", "delivery_check_goods", "driver_load_unload_van", "sorting",
                "unload_van", "load_van", "alternate_delivery", "need_uniform", "need_train", "need_extinguisher",
                "need_lock", "need_coaming", "need_parttimer", "carrying_degree", "outdoor_bytime", "cod"}) {
            def(b, k, "0");
        }
        for (String k : new String[]{"other_carload_desc", "other_benefit_desc", "other_trans_desc", "back_to_warehouse_desc",
                "work_require", "carrying_desc", "meal", "bytime", "bytime_cn", "benefit", "term", "seller", "remove_site",
                "limitation", "receipt_name", "receipt_phone", "cod_money", "cod_cash", "pos", "goods_num", "goods_num_max",
                "carload_weight", "carload_weight_max", "carload_size", "carload_size_max", "expect_money",
                "expect_money_max", "need_cart", "bid_desc", "work_content"}) {
            def(b, k, "");
        }
        b.add("images", new JsonArray());
        b.add("suffer_list", new JsonArray());
        JsonObject line = new JsonObject();
        line.addProperty("id", "L" + id);
        line.addProperty("name", s(b, "line_name"));
        line.addProperty("wh_id", s(wh, "id"));
        line.addProperty("car_type_remark", "");
        line.addProperty("is_fixed_station_num", s(b, "is_fixed_station_num"));
        line.add("car_types", carTypes);
        JsonArray stations = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("stations")) {
            JsonObject st = copy(e.getAsJsonObject());
            JsonObject c = new JsonObject();
            c.add("x_axis", st.remove("x_axis"));
            c.add("y_axis", st.remove("y_axis"));
            st.add("station_coordinate", c);
            stations.add(st);
        }
        line.add("stations", stations);
        JsonObject w = copy(wh);
        w.addProperty("distance", "0");
        line.add("warehouse", w);
        b.add("line_info", line);
        return b;
    }

    private JsonObject bidDetail(JsonObject bid, String uid) {
        if (bid == null) {
            throw fail("标段不存在");
        }
        JsonObject info = row(bid, uid);
        JsonObject mine = myOffer(s(bid, "id"), uid);
        info.add("my_offer", mine == null ? JsonNull.INSTANCE : mine);
        info.addProperty("can_changeprice", mine == null ? 0 : mine.get("change_count").getAsInt());
        String conflict = "";
        for (JsonObject t : transports) {
            if (s(t, "duid").equals(uid) && !s(t, "bid_id").equals(s(bid, "id"))
                    && s(t, "date_time").equals(s(bid, "work_start_date")) && s(t, "status").equals("normal")) {
                conflict = "您在" + s(t, "date_time") + "已有" + s(t, "name") + "的运输任务，与本标段时间冲突";
            }
        }
        info.addProperty("time_conflict", conflict);
        return info;
    }

    /** A bid as a list row, with the counts of the moment. */
    private JsonObject row(JsonObject bid, String uid) {
        JsonObject r = copy(bid);
        JsonObject mine = myOffer(s(bid, "id"), uid);
        BigDecimal limit = money(mine != null ? s(mine, "price") : s(bid, "price"));
        int count = 0;
        int lower = 0;
        for (JsonObject o : offers) {
            if (s(o, "bid").equals(s(bid, "id")) && !s(o, "status").equals("cancel")) {
                count++;
                if (!s(o, "driver_uid").equals(uid) && money(s(o, "price")).compareTo(limit) < 0) {
                    lower++;
                }
            }
        }
        r.addProperty("num_offer", String.valueOf(count));
        r.addProperty("num_lowerprice", String.valueOf(lower));
        r.addProperty("time_conflict", "false");
        return r;
    }

    private JsonObject myOffer(String bid, String uid) {
        for (JsonObject o : offers) {
            if (s(o, "bid").equals(bid) && s(o, "driver_uid").equals(uid) && !s(o, "status").equals("cancel")) {
                return o;
            }
        }
        return null;
    }

    private JsonObject bidList(Map<String, String> p, String uid, int page) {
        String district = or(p.get("district_id"), "");
        String bidType = or(p.get("bid_type"), "");
        String carType = or(p.get("car_type"), "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : bids) {
            if (!s(b, "status").equals("1")
                    || !bidType.isEmpty() && !s(b, "bid_type").equals(bidType)
                    || !carType.isEmpty() && find(list(b.getAsJsonArray("car_type")), "id", carType) == null
                    || !district.isEmpty() && !inDistrict(s(b.getAsJsonObject("line_info").getAsJsonObject("warehouse"), "district_id"), district)) {
                continue;
            }
            list.add(row(b, uid));
        }
        return page(list, page);
    }

    private JsonObject offerCreate(JsonObject user, Map<String, String> p) {
        String uid = s(user, "uid");
        JsonObject bid = find(bids, "id", p.get("bid"));
        if (bid == null || !s(bid, "status").equals("1")) {
            throw fail("该标段已结束竞标");
        }
        if (bool(user, "blacklist")) {
            throw new Fail(-305, "您已被列入黑名单，暂不能报价");
        }
        if (myOffer(s(bid, "id"), uid) != null) {
            throw fail("您已对该标段报价");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id());
        o.addProperty("bid", s(bid, "id"));
        o.addProperty("driver_uid", uid);
        o.addProperty("price", price(p.get("price")));
        o.addProperty("bid_desc", or(p.get("bid_desc"), ""));
        o.addProperty("create_time", now());
        o.addProperty("status", "normal");
        o.addProperty("limitation", "");
        o.addProperty("change_count", 0);
        offers.add(o);
        if ("1".equals(p.get("is_save")) && !s(o, "bid_desc").isEmpty()) {
            JsonObject d = new JsonObject();
            d.addProperty("id", id());
            d.addProperty("driver_uid", uid);
            d.addProperty("bid_desc", s(o, "bid_desc"));
            d.addProperty("save_time", now());
            bidDescs.add(d);
        }
        return new JsonObject();
    }

    private JsonObject offerChange(String uid, Map<String, String> p) {
        JsonObject o = myOffer(p.get("bid"), uid);
        if (o == null || !s(o, "status").equals("normal")) {
            throw fail("您还没有对该标段报价");
        }
        if (o.get("change_count").getAsInt() >= 3) {
            throw fail("改价次数已用完");
        }
        String price = price(p.get("price"));
        if (money(price).compareTo(money(s(o, "price"))) > 0) {
            throw fail("新报价不能高于上次报价");
        }
        o.addProperty("price", price);
        o.addProperty("bid_desc", or(p.get("bid_desc"), s(o, "bid_desc")));
        o.addProperty("change_count", o.get("change_count").getAsInt() + 1);
        return new JsonObject();
    }

    private JsonObject driverOffers(String uid, String status, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : offers) {
            if (s(o, "driver_uid").equals(uid) && s(o, "status").equals(status)) {
                JsonObject r = row(find(bids, "id", s(o, "bid")), uid);
                r.addProperty("id", s(o, "id"));
                r.addProperty("price", s(o, "price"));
                r.addProperty("status", s(o, "status"));
                r.addProperty("bid_desc", s(o, "bid_desc"));
                r.addProperty("bid_status_str", status.equals("bided") ? "已中标" : status.equals("unbid") ? "未中标" : "竞标中");
                list.add(0, r);
            }
        }
        return page(list, page);
    }

    private JsonObject bidOffers(String bid, String type, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : offers) {
            String st = s(o, "status");
            if (!s(o, "bid").equals(bid) || st.equals("cancel")
                    || "only_bided".equals(type) && !st.equals("bided") || "only_normal".equals(type) && st.equals("bided")) {
                continue;
            }
            JsonObject driver = find(users, "uid", s(o, "driver_uid"));
            JsonObject ext = driver.getAsJsonObject("driver_extend");
            JsonObject r = copy(o);
            for (Map.Entry<String, JsonElement> e : ext.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
            for (String k : new String[]{"uid", "avatar", "gender", "phone_num", "alternate_phone", "district_id"}) {
                r.addProperty(k, s(driver, k));
            }
            r.addProperty("car_type_name", s(ext, "car_type_cn"));
            r.addProperty("id", s(o, "id"));
            r.addProperty("bid_desc", s(o, "bid_desc"));
            list.add(r);
        }
        return page(list, page);
    }

    // ---- transport orders ----

    private JsonObject loadTransport(JsonObject t) {
        JsonObject offer = find(offers, "id", s(t, "bid_offer_id"));
        JsonObject bid = find(bids, "id", s(offer, "bid"));
        JsonObject wh = bid.getAsJsonObject("line_info").getAsJsonObject("warehouse");
        String date = day(t.get("day").getAsInt());
        t.remove("day");
        t.addProperty("bid_id", s(bid, "id"));
        t.addProperty("duid", s(offer, "driver_uid"));
        t.addProperty("date_time", date);
        t.addProperty("date_time_origin", date);
        for (String k : new String[]{"name", "line_name", "instruction", "alternate_delivery", "work_start_time",
                "work_start_date", "receipt", "cod", "cod_money", "contact_name", "contact_phone"}) {
            t.addProperty(k, s(bid, k));
        }
        t.addProperty("price", s(offer, "price"));
        t.addProperty("district_address", s(wh, "district_address"));
        t.addProperty("coordinate", s(wh, "coordinate"));
        t.addProperty("reserve_phone", s(wh, "reserve_phone"));
        t.addProperty("manager_name", s(wh, "manager_name"));
        t.addProperty("signed_time", s(t, "status").equals("finish_pay") ? date + " " + s(bid, "work_start_time") + ":00" : "");
        t.addProperty("remain_time", "");
        t.addProperty("receipt_image", "");
        def(t, "continue_day", "0");
        t.addProperty("extend_work", s(t, "is_extend").equals("0") ? "0" : "1");
        t.addProperty("extend_status", "0");
        return t;
    }

    private JsonObject transport(String uid, String id) {
        JsonObject t = find(transports, "id", id);
        if (t == null || !s(t, "duid").equals(uid)) {
            throw fail("运单不存在");
        }
        return t;
    }

    private JsonObject transportsOfDay(String uid, String day, int page) {
        String date = parseDay(day);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : transports) {
            if (s(t, "duid").equals(uid) && s(t, "date_time").equals(date) && s(t, "is_extend").matches("0|2")) {
                list.add(t);
            }
        }
        if (list.isEmpty()) {
            throw fail("当天没有运输任务");
        }
        return page(list, page);
    }

    private JsonObject extraWork(String uid, int type, int page) {
        String today = day(0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : transports) {
            if (s(t, "duid").equals(uid) && !s(t, "is_extend").equals("0")
                    && (type == 1 ? s(t, "date_time").compareTo(today) >= 0 : s(t, "date_time").compareTo(today) < 0)) {
                list.add(t);
            }
        }
        return page(list, page);
    }

    private JsonObject leave(String uid, Map<String, String> p, boolean resign) {
        String from = parseDay(p.get("date_time_origin"));
        if (from.compareTo(day(0)) <= 0) {
            throw fail("只能对以后的任务请假或辞职");
        }
        int changed = 0;
        for (JsonObject t : transports) {
            if (s(t, "duid").equals(uid) && s(t, "bid_id").equals(p.get("bid_id"))
                    && s(t, "bid_offer_id").equals(p.get("bid_offer_id")) && s(t, "status").equals("normal")
                    && (resign ? s(t, "date_time").compareTo(from) >= 0 : s(t, "date_time").equals(from))) {
                t.addProperty("status", resign ? "cancel" : "qingjia");
                changed++;
            }
        }
        if (changed == 0) {
            throw fail("没有可以请假的任务");
        }
        return new JsonObject();
    }

    private JsonObject sign(String uid, Map<String, String> p) {
        JsonObject t = transport(uid, p.get("transport_id"));
        boolean outdoor = "outdoor_signed".equals(p.get("sign_type"));
        if (!s(t, "status").equals(outdoor ? "signed" : "normal")) {
            throw fail(outdoor ? "请先到仓签到" : "该运单已签到");
        }
        if (!s(t, "date_time").equals(day(0))) {
            throw fail("只能签到当天的任务");
        }
        t.addProperty("status", outdoor ? "outdoor_signed" : "signed");
        if (!outdoor) {
            t.addProperty("signed_time", now());
        }
        t.addProperty((outdoor ? "outdoor_" : "sign_") + "addr", or(p.get("addr"), ""));
        t.addProperty((outdoor ? "outdoor_" : "sign_") + "location", p.get("lng") + "," + p.get("lat"));
        return new JsonObject();
    }

    private JsonObject confirmArrive(JsonObject user, Map<String, String> p) {
        JsonObject t = transport(s(user, "uid"), p.get("transport_id"));
        String status = s(t, "status");
        if (!(status.equals("have_receipt") || s(t, "receipt").equals("0") && status.equals("outdoor_signed"))) {
            throw fail(status.matches("signed|outdoor_signed") ? "请先上传回执单" : "该运单不能确认送达");
        }
        t.addProperty("status", "finish_pay");
        t.addProperty("arrive_addr", or(p.get("addr"), ""));
        t.addProperty("complete_time", now());
        BigDecimal price = money(s(t, "price"));
        BigDecimal fee = price.multiply(money(s(find(bids, "id", s(t, "bid_id")), "d_service_charge")));
        JsonObject trade = new JsonObject();
        trade.addProperty("id", id());
        trade.addProperty("uid", s(user, "uid"));
        trade.addProperty("transport_id", s(t, "id"));
        trade.addProperty("category", "driver_transport_trade");
        trade.addProperty("trade_type", "transport_income");
        trade.addProperty("trade_type_cn", "运费");
        trade.addProperty("trade_money", s(t, "price"));
        trade.addProperty("trade_time", now());
        trade.addProperty("trade_reason", "运输费用");
        trades.add(trade);
        credit(user, price.subtract(fee));
        return new JsonObject();
    }

    // ---- wallet and deposit ----

    private JsonObject bankInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        BigDecimal amount = money(s(user, "amount"));
        BigDecimal frozen = money(s(user, "frozen_money"));
        info.addProperty("amount", amount.toPlainString());
        info.addProperty("frozen_money", frozen.toPlainString());
        info.addProperty("withdraw_money", amount.subtract(frozen).max(BigDecimal.ZERO).setScale(2).toPlainString());
        JsonObject bank = user.has("bank") ? user.getAsJsonObject("bank") : new JsonObject();
        for (String k : new String[]{"card_name", "card_num", "card_bank", "card_district", "id_num", "reserve_phone"}) {
            info.addProperty(k, s(bank, k));
        }
        info.addProperty("card_status", user.has("bank") ? "binded" : "unbind");
        return wrap("info", info);
    }

    private JsonObject expense(JsonObject user, Map<String, String> p) {
        if (!user.has("bank")) {
            throw fail("请先绑定银行卡");
        }
        BigDecimal m;
        try {
            m = new BigDecimal(or(p.get("money"), "").trim()).setScale(2, BigDecimal.ROUND_DOWN);
        } catch (NumberFormatException e) {
            throw fail("请输入正确的金额");
        }
        BigDecimal free = money(s(user, "amount")).subtract(money(s(user, "frozen_money")));
        if (m.signum() <= 0 || m.compareTo(free) > 0) {
            throw fail(m.signum() <= 0 ? "请输入正确的金额" : "可提现余额不足");
        }
        credit(user, m.negate());
        JsonObject w = new JsonObject();
        String tradeId = id();
        w.addProperty("uid", s(user, "uid"));
        w.addProperty("trade_id", tradeId);
        w.addProperty("order_num", "W" + System.currentTimeMillis());
        w.addProperty("order_money", m.toPlainString());
        w.addProperty("order_status", "post");
        w.addProperty("result_desc", "提现到" + s(user.getAsJsonObject("bank"), "card_bank"));
        w.addProperty("pay_type_cn", "银行卡");
        w.addProperty("create_time", now());
        withdrawals.add(w);
        JsonObject trade = new JsonObject();
        trade.addProperty("id", tradeId);
        trade.addProperty("uid", s(user, "uid"));
        trade.addProperty("category", "driver_no_transport_trade");
        trade.addProperty("trade_type", "pay_cash");
        trade.addProperty("trade_type_cn", "提现");
        trade.addProperty("trade_money", "-" + m.toPlainString());
        trade.addProperty("trade_time", now());
        trade.addProperty("trade_reason", "余额提现");
        trades.add(trade);
        return new JsonObject();
    }

    private void credit(JsonObject user, BigDecimal delta) {
        user.addProperty("amount", money(s(user, "amount")).add(delta).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    private JsonObject tradeInfo(String uid, String id) {
        JsonObject t = find(trades, "id", id);
        if (t == null || !s(t, "uid").equals(uid)) {
            throw fail("交易记录不存在");
        }
        JsonObject info = copy(t);
        info.addProperty("to_uid", uid);
        info.addProperty("from_uid", "0");
        info.addProperty("d_service_charge", "0");
        info.addProperty("d_money", s(t, "trade_money"));
        JsonObject tr = t.has("transport_id") ? find(transports, "id", s(t, "transport_id")) : null;
        if (tr != null) {
            JsonObject bid = find(bids, "id", s(tr, "bid_id"));
            String charge = s(bid, "d_service_charge");
            info.addProperty("d_service_charge", charge);
            BigDecimal amount = money(s(t, "trade_money"));
            info.addProperty("d_money", amount.subtract(amount.abs().multiply(money(charge))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            info.addProperty("bid_id", s(bid, "id"));
            info.addProperty("line_name", s(bid, "line_name"));
            info.addProperty("warehouse_name", s(bid.getAsJsonObject("line_info").getAsJsonObject("warehouse"), "name"));
            info.addProperty("work_start_time", s(tr, "work_start_time"));
            info.addProperty("date_time", s(tr, "date_time"));
            JsonObject ti = copy(tr);
            ti.addProperty("sign_time", s(tr, "signed_time"));
            ti.addProperty("confirm_time", s(tr, "complete_time"));
            info.add("transport_info", ti);
        }
        return info;
    }

    /** Makes an open deposit order: answers its number for WeChat, its Alipay order string for Alipay. */
    private String marginOrder(JsonObject user, String payType) {
        if (money(s(user.getAsJsonObject("driver_extend"), "margin_money")).signum() > 0) {
            throw fail("您已缴纳保证金");
        }
        String no = "M" + System.currentTimeMillis() + random.nextInt(1000);
        JsonObject order = new JsonObject();
        order.addProperty("uid", s(user, "uid"));
        order.addProperty("money", seed.get("margin_money").getAsString());
        order.addProperty("pay_type", payType);
        payOrders.put(no, order);
        // Alipay's app payment expects a signed order string that carries sign and sign_type and
        // is URL-encoded. This string has neither and uses the fixed app_id "stub", so the Alipay
        // SDK would refuse it. The app can read out_trade_no and total_amount from it, and
        // notifyAlipay later matches the order by finding that number in the result text.
        return payType.equals("wx_native") ? no
                : "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&biz_content={\"out_trade_no\":\"" + no
                + "\",\"total_amount\":\"" + s(order, "money") + "\",\"subject\":\"保证金\"}";
    }

    /** Records the deposit only for a paid result (resultStatus 9000) of this driver's open order. */
    private JsonObject notifyAlipay(JsonObject user, String notify) {
        JsonObject result;
        try {
            result = new JsonParser().parse(or(notify, "")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw fail("支付结果无效");
        }
        // Alipay's app result treats resultStatus 9000 as paid and also returns a signed result
        // that a server can verify. No signature is checked here: any JSON with resultStatus
        // "9000" that contains this driver's open Alipay order number marks that order paid and
        // records the deposit. For example, {"resultStatus":"9000","memo":"M17..."} is enough when
        // "M17..." is the order number.
        if (!"9000".equals(s(result, "resultStatus"))) {
            throw fail("支付未完成");
        }
        for (Map.Entry<String, JsonObject> e : payOrders.entrySet()) {
            JsonObject order = e.getValue();
            if (notify.contains(e.getKey()) && s(order, "uid").equals(s(user, "uid")) && !bool(order, "paid")
                    && s(order, "pay_type").equals("ali_native")) {
                order.addProperty("paid", true);
                BigDecimal m = money(s(order, "money"));
                user.getAsJsonObject("driver_extend").addProperty("margin_money", m.toPlainString());
                marginLog(s(user, "uid"), "0", m, "ali_native", "缴纳保证金");
                return new JsonObject();
            }
        }
        throw fail("没有找到对应的支付订单");
    }

    private void marginLog(String uid, String type, BigDecimal m, String payType, String intro) {
        JsonObject user = find(users, "uid", uid);
        JsonObject log = new JsonObject();
        log.addProperty("id", id());
        log.addProperty("uid", uid);
        log.addProperty("type", type);
        log.addProperty("money", m.toPlainString());
        log.addProperty("pay_type", payType);
        log.addProperty("intro", intro);
        log.addProperty("operator_uid", uid);
        log.addProperty("true_name", s(user.getAsJsonObject("driver_extend"), "true_name"));
        log.addProperty("phone_num", s(user, "phone_num"));
        log.addProperty("create_time", now());
        marginLogs.add(log);
    }

    // ---- Yuntu table store ----

    private JsonObject yuntu(String op, Map<String, String> p) {
        JsonObject r = new JsonObject();
        String table = p.get("tableid");
        // AMap's Yuntu service rejects a key it did not issue. This accepts any non-empty key and
        // checks only that key and tableid are present. Both missing-parameter cases give status 0
        // with info INVALID_PARAMS.
        if (isEmpty(p.get("key")) || isEmpty(table)) {
            r.addProperty("status", 0);
            r.addProperty("info", "INVALID_PARAMS");
            return r;
        }
        // At AMap a table must already exist under the account before data can be written to it.
        // Here any tableid gets an empty table on first use, so a mistyped id silently starts a
        // separate table instead of failing.
        List<JsonObject> rows = yuntu.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            yuntu.put(table, rows);
        }
        r.addProperty("status", 1);
        r.addProperty("info", "OK");
        switch (op) {
            // AMap's create and update take a loctype parameter and fill _location from
            // coordinates or by geocoding an address. This ignores loctype, computes no location,
            // and stores the data object's fields as given. It also stamps _createtime and
            // _updatetime with the local time text, and on create hands out the next number from
            // the shared id counter as _id.
            case "create":
            case "update": {
                JsonObject data;
                try {
                    data = new JsonParser().parse(or(p.get("data"), "")).getAsJsonObject();
                } catch (RuntimeException e) {
                    return yuntuFail(r);
                }
                JsonObject row = op.equals("create") ? new JsonObject() : find(rows, "_id", s(data, "_id"));
                if (row == null) {
                    return yuntuFail(r);
                }
                if (op.equals("create")) {
                    row.addProperty("_id", id());
                    row.addProperty("_createtime", now());
                    rows.add(row);
                    r.addProperty("_id", s(row, "_id"));
                }
                for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                    row.add(e.getKey(), e.getValue());
                }
                if (p.get("transport_status") != null) {
                    row.addProperty("transport_status", p.get("transport_status"));
                }
                row.addProperty("_updatetime", now());
                return r;
            }
            case "delete": {
                int done = 0;
                for (String id : or(p.get("ids"), "").split(",")) {
                    done += rows.remove(find(rows, "_id", id.trim())) ? 1 : 0;
                }
                r.addProperty("success", done);
                r.addProperty("fail", 0);
                return r;
            }
            case "list": {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject row : rows) {
                    boolean match = true;
                    // The filter is split on "+" into key:value pairs that must all equal the
                    // row's string value exactly. A condition with no colon, or one beginning with
                    // a colon, is skipped, so an empty filter matches every row. Comparison uses
                    // the string form of primitives, so a field stored as a number matches its
                    // text, for example transport_status:1.
                    for (String cond : or(p.get("filter"), "").split("\\+")) {
                        int i = cond.indexOf(':');
                        if (i > 0 && !s(row, cond.substring(0, i)).equals(cond.substring(i + 1))) {
                            match = false;
                        }
                    }
                    if (match) {
                        hits.add(row);
                    }
                }
                int limit = Math.max(1, toInt(p.get("limit"), 20));
                int from = (Math.max(1, toInt(p.get("page"), 1)) - 1) * limit;
                r.addProperty("count", hits.size());
                r.add("datas", gson.toJsonTree(hits.subList(Math.min(from, hits.size()), Math.min(from + limit, hits.size()))));
                return r;
            }
            default:
                return yuntuFail(r);
        }
    }

    private static JsonObject yuntuFail(JsonObject r) {
        r.addProperty("status", 0);
        r.addProperty("info", "INVALID_PARAMS");
        return r;
    }

    // ---- files ----

    private String upload(Map<String, String> up) {
        if (up.isEmpty()) {
            throw fail("请选择要上传的图片");
        }
        return up.values().iterator().next();
    }

    private String keepFile(String fileName, byte[] bytes) {
        int dot = fileName.lastIndexOf('.');
        String name = id() + (dot >= 0 ? fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
        files.put(name, bytes);
        return base + "files/" + name;
    }

    private String url(String path) {
        return path.startsWith("files/") ? base + path : path;
    }

    // ---- districts ----

    private JsonObject district(String id) {
        return find(list(seed.getAsJsonArray("districts")), "id", id);
    }

    private String districtName(String id) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject d = district(id); d != null && !s(d, "pid").equals("0"); d = district(s(d, "pid"))) {
            sb.insert(0, sb.length() == 0 ? s(d, "name") : s(d, "name") + " ");
        }
        return sb.toString();
    }

    /** The districts from the top of the tree (全国) down to this one. */
    private List<JsonObject> path(String id) {
        List<JsonObject> path = new ArrayList<>();
        for (JsonObject d = district(id); d != null; d = district(s(d, "pid"))) {
            path.add(0, d);
        }
        return path;
    }

    private boolean inDistrict(String id, String ancestor) {
        for (JsonObject d = district(id); d != null; d = district(s(d, "pid"))) {
            if (s(d, "id").equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    // ---- small helpers ----

    private JsonObject page(List<JsonObject> all, int page) {
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        return list(gson.toJsonTree(all.subList(from, Math.min(from + PAGE_SIZE, all.size()))).getAsJsonArray(), all.size());
    }

    private static JsonObject list(JsonArray list, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.add("list", list);
        return o;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> mine(List<JsonObject> all, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all) {
            if (s(o, "uid").equals(uid)) {
                list.add(0, o);
            }
        }
        return list;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private JsonObject copy(JsonObject o) {
        return gson.fromJson(gson.toJson(o), JsonObject.class);
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (value != null && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static void def(JsonObject o, String key, String value) {
        if (!o.has(key)) {
            o.addProperty(key, value);
        }
    }

    private static String or(String value, String other) {
        return value == null ? other : value;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String need(Map<String, String> p, String key) {
        if (isEmpty(p.get(key))) {
            throw fail("缺少参数 " + key);
        }
        return p.get(key);
    }

    private static int toInt(String value, int other) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return other;
        }
    }

    private static BigDecimal money(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    private static String price(String value) {
        int price = toInt(value, 0);
        if (price <= 0) {
            throw fail("请输入正确的报价");
        }
        return String.valueOf(price);
    }

    private String id() {
        return String.valueOf(++nextId);
    }

    private static long dayStart(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTimeInMillis();
    }

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(dayStart(offset)));
    }

    private static String time(int dayOffset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dayStart(dayOffset) + 9 * 3600 * 1000L));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A day as yyyy-MM-dd, from yyyy-MM-dd, yyyyMMdd or a time stamp in seconds or milliseconds. */
    private static String parseDay(String value) {
        String v = or(value, "").trim();
        try {
            if (v.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
                return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(v));
            }
            if (v.matches("\\d{8}")) {
                return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyyMMdd").parse(v));
            }
            if (v.matches("\\d{9,13}")) {
                long t = Long.parseLong(v);
                return new SimpleDateFormat("yyyy-MM-dd").format(new Date(v.length() > 10 ? t : t * 1000));
            }
        } catch (Exception e) {
            // falls through to the failure below
        }
        throw fail("日期格式不正确");
    }
}
