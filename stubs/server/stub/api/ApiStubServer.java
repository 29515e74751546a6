/*
 * Stand-in for the app's backend (the "/gk/api/..." JSON API behind HostConfig.baseUrl, plus the
 * images and the two H5 pages it links to). That server cannot be had, so this one does the same
 * jobs on its own data: state is seeded from data.json beside this class and kept in memory.
 * It listens on 127.0.0.1 only. Written from the app's callers (ApiService, the models, the
 * screens and the beans), not from any real server.
 *
 * Wire format: POST body {"param":{...},"request_sign":"..."} with headers content-type and token
 * (the app sends "0" when logged out). Reply {"code":"0","msg":...,"data":...}; a refused request
 * gets another code and a message, always with HTTP 200 (the app treats non-2xx as a network
 * error): "1" bad or missing input, "2" wrong check code, "401" a call that needs a logged-in user
 * came with an unknown token, "403" not the caller's (quote or mobile number), "404" unknown id.
 * Paths in the data that start with /img/ or /qr/ are sent as absolute URLs on this server:
 * /img/<name>.png is a small generated placeholder, /qr/<key>.png a QR code (zxing) of the text
 * stored for that key by oauth/getUserQrcode, or of the key itself.
 */
package stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class ApiStubServer {

    /** Field names of UserInfoBean, which decide the user JSON. */
    static final String[] USER_FIELDS = {"userId", "username", "mobileno", "head", "referee", "weixinNickname",
            "company", "addr", "totalRecomend", "linkedUrl", "qrcode", "openid", "level"};
    /** Field names of MerchantInfoBean sent for a merchant (no token). */
    static final String[] MERCHANT_FIELDS = {"userId", "username", "mobileno", "nickname", "residence", "head",
            "referee", "businessphoto", "weixinNickname", "company", "addr", "pid", "cid", "did", "totalRecomend",
            "linkedUrl", "qrcode", "isGold", "isDiamond", "createtime", "certify", "iconImages", "isSecured", "isAgent"};

    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Gson gson = new Gson();
    final Random random = new Random();
    final HttpServer http;

    JsonObject data;
    List<JsonObject> users;
    List<JsonObject> quotes;
    final Map<String, String> codes = new HashMap<>();        // mobileno -> check code
    final Map<String, String> sendTypes = new HashMap<>();    // mobileno -> sendType of that code ("2" voice)
    final Map<String, String> tokens = new HashMap<>();       // token -> userId
    final Map<String, Set<String>> collects = new HashMap<>(); // userId -> vcolorIds
    final Map<String, String> qrTexts = new HashMap<>();      // /qr key -> encoded text
    final List<JsonObject> offerViews = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final List<JsonObject> agentApplications = new ArrayList<>();
    final List<String> calls = new ArrayList<>();             // API names in the order they came
    int nextUserId;

    ApiStubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiStubServer start(int port) {
        try {
            return new ApiStubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads data.json and forgets codes, logins, collections and everything stored since. */
    public synchronized void reset() {
        try (InputStream in = ApiStubServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IllegalStateException("stub/api/data.json is not on the class path");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        users = objects(data.getAsJsonArray("users"));
        quotes = objects(data.getAsJsonArray("quotes"));
        nextUserId = 0;
        for (JsonObject u : users) nextUserId = Math.max(nextUserId, Integer.parseInt(str(u, "userId")) + 1);
        codes.clear();
        sendTypes.clear();
        tokens.clear();
        collects.clear();
        qrTexts.clear();
        offerViews.clear();
        feedbacks.clear();
        agentApplications.clear();
        calls.clear();
    }

    /** The check code last sent to this number and not yet used, or null. */
    public synchronized String checkCode(String mobileno) {
        return codes.get(mobileno);
    }

    /** How the last check code for this number was sent: "2" by voice, "" by SMS; null if none. */
    public synchronized String sendType(String mobileno) {
        return sendTypes.get(mobileno);
    }

    public synchronized List<JsonObject> offerViews() {
        return new ArrayList<>(offerViews);
    }

    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<JsonObject> agentApplications() {
        return new ArrayList<>(agentApplications);
    }

    /** Puts a newer version up for the update check; its package is served at its downloadUrl. */
    public synchronized void publishUpdate(int versionCode) {
        JsonObject update = data.getAsJsonObject("update");
        update.addProperty("versionCode", versionCode);
        update.addProperty("downloadUrl", "/download/xjh-" + versionCode + ".apk");
    }

    /** The API names called since the last reset, e.g. "oauth/getUserInfo". */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static void main(String[] args) {
        ApiStubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8087);
        System.out.println("ApiStubServer listening on " + server.baseUrl() + " (check codes are printed here)");
    }

    // ------------------------------------------------------------------ HTTP

    synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/gk/api/") && "POST".equals(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                JsonObject reply = api(path.substring("/gk/api/".length()), new String(body, StandardCharsets.UTF_8),
                        ex.getRequestHeaders().getFirst("token"));
                if (reply == null) send(ex, 404, "text/plain", "no such api".getBytes());
                else send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/img/[\\w.-]+\\.png")) {
                send(ex, 200, "image/png", placeholder(path));
            } else if (path.matches("/qr/[\\w.-]+\\.png")) {
                String key = path.substring(4, path.length() - 4);
                send(ex, 200, "image/png", qr(qrTexts.getOrDefault(key, key)));
            } else if (path.equals(str(data.getAsJsonObject("update"), "downloadUrl"))) {
                send(ex, 200, "application/vnd.android.package-archive",
                        ("package of version " + data.getAsJsonObject("update").get("versionCode")).getBytes(StandardCharsets.UTF_8));
            } else if (data.getAsJsonObject("pages").has(path)) {
                JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(path);
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(page, "title")
                        + "</title></head><body><h1>" + str(page, "title") + "</h1><p>" + str(page, "body") + "</p></body></html>";
                send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    JsonObject api(String name, String body, String token) {
        JsonObject p = new JsonObject();
        try {
            JsonElement root = JsonParser.parseString(body);
            if (root.isJsonObject() && root.getAsJsonObject().has("param") && root.getAsJsonObject().get("param").isJsonObject())
                p = root.getAsJsonObject().getAsJsonObject("param");
        } catch (RuntimeException ignored) {
            // an unreadable body counts as one without parameters
        }
        JsonObject caller = token == null ? null : user(tokens.get(token));
        calls.add(name);
        JsonObject reply = new JsonObject();
        try {
            Object result = call(name, p, caller, token);
            if (result == NO_SUCH_API) return null;
            reply.addProperty("code", "0");
            reply.addProperty("msg", result instanceof Msg ? ((Msg) result).text : "success");
            reply.add("data", absolute(result instanceof Msg ? new JsonPrimitive("") : (JsonElement) result));
        } catch (Refusal r) {
            reply.addProperty("code", r.code);
            reply.addProperty("msg", r.getMessage());
        }
        return reply;
    }

    static final Object NO_SUCH_API = new Object();

    /** A success whose msg is worth showing; its data is an empty string. */
    static class Msg {
        final String text;

        Msg(String text) {
            this.text = text;
        }
    }

    // ------------------------------------------------------------------ endpoints

    Object call(String name, JsonObject p, JsonObject caller, String token) {
        switch (name) {
            // ---- login and user
            case "oauth/sendCheckCode": {
                String mobile = mobile(str(p, "mobileno"));
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                sendTypes.put(mobile, str(p, "sendType"));
                // The code is only printed in this stub and kept for checkCode(), so nothing
                // reaches the phone, whereas a backend's check-code call delivers it by SMS, or by
                // voice call for sendType "2".
                System.out.println("[ApiStubServer] " + ("2".equals(str(p, "sendType")) ? "voice" : "SMS")
                        + " check code for " + mobile + ": " + code);
                return new Msg("验证码已发送");
            }
            case "oauth/register": {
                String mobile = mobile(str(p, "mobileno"));
                if (str(p, "checkcode").isEmpty() || !str(p, "checkcode").equals(codes.get(mobile)))
                    throw new Refusal("2", "验证码错误");
                codes.remove(mobile);
                return login(mobile, str(p, "referralsId"));
            }
            case "oauth/simpleMobileLogin": {
                // the one-tap stand-in puts the phone line's number in "token"
                if (!str(p, "token").matches("1\\d{10}")) throw new Refusal("1", "一键登录校验失败");
                return login(str(p, "token"), str(p, "referralsId"));
            }
            case "oauth/getUserInfo": {
                JsonObject out = userJson(loggedIn(caller));
                out.addProperty("token", token);
                return out;
            }
            case "oauth/blindInvite": {
                loggedIn(caller);
                JsonObject referee = user(str(p, "referralsId"));
                if (referee == null) throw new Refusal("404", "邀请人不存在");
                if (referee == caller) throw new Refusal("1", "不能绑定自己");
                caller.addProperty("referee", str(referee, "userId"));
                return new Msg("绑定成功");
            }
            case "oauth/getUserQrcode": {
                loggedIn(caller);
                String link = need(p, "linkedUrl");
                String key = "u" + str(caller, "userId") + "_" + Integer.toHexString(link.hashCode());
                qrTexts.put(key, link);
                caller.addProperty("linkedUrl", link);
                caller.addProperty("qrcode", "/qr/" + key + ".png");
                return new JsonPrimitive("/qr/" + key + ".png");
            }
            case "user/getInviteUserList": {
                String id = str(loggedIn(caller), "userId");
                List<JsonObject> invited = new ArrayList<>();
                for (JsonObject u : users) if (id.equals(str(u, "referee"))) invited.add(u);
                JsonObject page = page(invited, p);
                JsonArray list = new JsonArray();
                for (JsonElement u : page.getAsJsonArray("list")) {
                    JsonObject row = userJson(u.getAsJsonObject());
                    row.addProperty("createtime", str(u.getAsJsonObject(), "createtime"));
                    list.add(row);
                }
                page.add("list", list);
                return page;
            }
            // ---- stores (home and customer-service tabs)
            case "oauth/getBusiByJwd": {
                double lat = number(str(p, "lat")), lng = number(str(p, "lng"));
                JsonObject found = store(str(p, "busiId"), false);
                double best = Double.MAX_VALUE;
                if (found == null) {
                    for (JsonElement e : data.getAsJsonArray("stores")) {
                        double d = distance(lat, lng, e.getAsJsonObject());
                        if (d < best) {
                            best = d;
                            found = e.getAsJsonObject();
                        }
                    }
                }
                if (found == null) throw new Refusal("404", "附近没有门店");
                JsonObject out = new JsonObject();
                for (String f : new String[]{"id", "company", "username", "mobileno", "addr", "lat", "lng"})
                    out.addProperty(f, str(found, f));
                double d = distance(lat, lng, found);
                out.addProperty("distance", d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000));
                return out;
            }
            case "user/busiAdList":
                return store(str(p, "busiId"), true).get("banners");
            case "usernotice/userNoticeList":
                return store(str(p, "busiId"), true).get("notices");
            case "newprod/prod/queryProdKindList":
                return store(str(p, "busiId"), true).get("categories");
            case "user/busiContactList":
                return store(str(p, "busiId"), true).get("tels");
            case "user/busiContactWxList":
                return store(str(p, "busiId"), true).get("wechats");
            case "newprod/prod/saveBusiOfferLog": {
                JsonObject store = store(str(p, "busiId"), true);
                boolean known = false;
                for (JsonElement k : store.getAsJsonArray("categories"))
                    if (str(k.getAsJsonObject(), "id").equals(str(p, "kindId")))
                        for (JsonElement o : k.getAsJsonObject().getAsJsonArray("offerList"))
                            known |= str(o.getAsJsonObject(), "offerId").equals(str(p, "offerId"));
                if (!known) throw new Refusal("404", "报价单不存在");
                JsonObject log = new JsonObject();
                log.addProperty("userId", caller == null ? "" : str(caller, "userId"));
                for (String f : new String[]{"busiId", "kindId", "offerId"}) log.addProperty(f, str(p, f));
                log.addProperty("time", String.valueOf(System.currentTimeMillis()));
                offerViews.add(log);
                return new JsonPrimitive("");
            }
            case "common/selectParamByCode": {
                JsonElement rows = data.getAsJsonObject("sysParams").get(str(p, "code"));
                return rows == null ? new JsonArray() : rows;
            }
            case "common/checkUpdate":
                return data.get("update");
            case "common/getCSInfo":
                return data.get("csInfo");
            case "common/getFullDistrict":
                return data.get("districts");
            // ---- quotes and collections
            case "newprod/quote/getQuoteList": {
                String colorId = need(p, "vcolorId");
                List<String> cids = str(p, "cids").isEmpty() ? null : List.of(str(p, "cids").split(","));
                return quotePage(q -> str(q, "vcolorId").equals(colorId)
                        && (cids == null || cids.contains(str(user(str(q, "userId")), "cid"))), p);
            }
            case "newprod/quote/searchQuote": {
                String key = str(p, "key").toLowerCase();
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : objects(data.getAsJsonArray("colors"))) {
                    JsonObject row = colorRow(c);
                    String text = (str(row, "keyword") + " " + str(c, "volume") + " " + str(c, "color")).toLowerCase();
                    if (text.contains(key)) rows.add(row);
                }
                return page(rows, p);
            }
            case "newprod/quote/getColorList": {
                JsonObject model = color(need(p, "vcolorId"));
                JsonArray out = new JsonArray();
                for (JsonObject c : objects(data.getAsJsonArray("colors"))) {
                    if (!str(c, "proName").equals(str(model, "proName"))) continue;
                    double sum = 0;
                    int n = 0;
                    for (JsonObject q : quotes) {
                        double price = price(q);
                        if (price > 0 && str(q, "vcolorId").equals(str(c, "vcolorId"))) {
                            sum += price;
                            n++;
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(c, "vcolorId"));
                    for (String f : new String[]{"vcolorId", "volume", "color"}) row.addProperty(f, str(c, f));
                    row.addProperty("price", n == 0 ? "" : BigDecimal.valueOf(sum / n).setScale(2, RoundingMode.HALF_UP)
                            .stripTrailingZeros().toPlainString());
                    out.add(row);
                }
                return out;
            }
            case "newprod/quote/changePrice": {
                JsonObject q = ownQuote(p, caller);
                // whole fen only, as the quote list stores prices
                if (!need(p, "price").matches("[1-9]\\d{0,11}")) throw new Refusal("1", "价格不正确");
                return change(q, "newPrice", str(p, "price"));
            }
            case "newprod/quote/changeStock": {
                JsonObject q = ownQuote(p, caller);
                if (!need(p, "num").matches("\\d+")) throw new Refusal("1", "库存不正确");
                return change(q, "num", String.valueOf(Integer.parseInt(str(p, "num"))));
            }
            case "newprod/quote/changeStatus": {
                JsonObject q = ownQuote(p, caller);
                if (!need(p, "state").matches("\\d+")) throw new Refusal("1", "状态不正确");
                return change(q, "newState", str(p, "state"));
            }
            case "collect/collect":
                collected(p, caller).add(str(color(need(p, "vcolorId")), "vcolorId"));
                return new Msg("收藏成功");
            case "collect/cancelCollect":
                collected(p, caller).remove(need(p, "vcolorId"));
                return new Msg("已取消收藏");
            case "collect/getCollectStatus":
                return new JsonPrimitive(collected(p, caller).contains(need(p, "vcolorId")) ? "1" : "0");
            case "collect/getCollectList": {
                List<JsonObject> rows = new ArrayList<>();
                for (String id : collected(p, caller)) rows.add(0, colorRow(color(id)));
                return page(rows, p);
            }
            // ---- merchants
            case "merchant/getMerchantInfo": {
                JsonObject m = merchant(str(p, "userId"));
                JsonObject out = new JsonObject();
                for (String f : MERCHANT_FIELDS) if (m.has(f)) out.add(f, m.get(f));
                out.addProperty("totalRecomend", recommended(m));
                return out;
            }
            case "merchant/getMerchantContact": {
                JsonElement contacts = merchant(str(p, "userId")).get("contacts");
                return contacts == null ? new JsonArray() : contacts;
            }
            case "merchant/getMerchantKinds": {
                String id = str(merchant(str(p, "userId")), "userId");
                JsonArray out = new JsonArray();
                for (JsonObject k : objects(data.getAsJsonArray("kinds"))) {
                    JsonArray brands = new JsonArray();
                    for (JsonObject b : objects(k.getAsJsonArray("brands"))) {
                        boolean sells = false;
                        for (JsonObject q : quotes) {
                            JsonObject c = color(str(q, "vcolorId"));
                            sells |= str(q, "userId").equals(id) && str(c, "kindId").equals(str(k, "kindId"))
                                    && str(c, "categoryId").equals(str(b, "categoryId"));
                        }
                        if (sells) brands.add(b);
                    }
                    if (brands.size() == 0) continue;
                    JsonObject kind = new JsonObject();
                    kind.addProperty("kindId", str(k, "kindId"));
                    kind.addProperty("kindName", str(k, "kindName"));
                    kind.add("prodCategoryList", brands);
                    out.add(kind);
                }
                return out;
            }
            case "merchant/getMachineList": {
                String id = str(merchant(str(p, "userId")), "userId");
                String kindId = str(p, "kindId"), categoryId = str(p, "categoryId");
                return quotePage(q -> str(q, "userId").equals(id)
                        && (kindId.isEmpty() || str(color(str(q, "vcolorId")), "kindId").equals(kindId))
                        && (categoryId.isEmpty() || str(color(str(q, "vcolorId")), "categoryId").equals(categoryId)), p);
            }
            // ---- feedback and agent applications
            case "user/addFeedback": {
                JsonObject row = new JsonObject();
                row.addProperty("type", need(p, "type"));
                row.addProperty("content", need(p, "content"));
                row.addProperty("userId", caller == null ? "" : str(caller, "userId"));
                row.addProperty("time", String.valueOf(System.currentTimeMillis()));
                feedbacks.add(row);
                return new Msg("提交成功");
            }
            case "user/applyAgent": {
                String mobile = mobile(str(p, "mobile"));
                String[] pcd = str(p, "address").split(",");
                if (pcd.length != 3 || !inDistrictTree(pcd)) throw new Refusal("1", "请选择正确的省市区");
                JsonObject row = new JsonObject();
                row.addProperty("mobile", mobile);
                row.addProperty("address", str(p, "address"));
                row.addProperty("user_id", str(p, "user_id"));
                row.addProperty("tokenUserId", caller == null ? "" : str(caller, "userId"));
                row.addProperty("time", String.valueOf(System.currentTimeMillis()));
                agentApplications.add(row);
                return new Msg("申请已提交，我们会尽快与您联系");
            }
            default:
                return NO_SUCH_API;
        }
    }

    // ------------------------------------------------------------------ helpers

    JsonObject login(String mobile, String referralsId) {
        JsonObject u = null;
        for (JsonObject x : users) if (str(x, "mobileno").equals(mobile)) u = x;
        if (u == null) {
            u = new JsonObject();
            u.addProperty("userId", String.valueOf(nextUserId++));
            u.addProperty("username", mobile);
            u.addProperty("mobileno", mobile);
            u.addProperty("level", "0");
            u.addProperty("createtime", String.valueOf(System.currentTimeMillis()));
            users.add(u);
        }
        JsonObject referee = user(referralsId);
        if (referee != null && referee != u && str(u, "referee").isEmpty())
            u.addProperty("referee", str(referee, "userId"));
        String userId = str(u, "userId");
        tokens.values().removeIf(userId::equals);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        JsonObject info = userJson(u);
        info.addProperty("token", token);
        JsonObject sign = new JsonObject();
        sign.add("userInfo", info);
        sign.addProperty("token", token);
        sign.addProperty("userId", userId);
        return sign;
    }

    JsonObject userJson(JsonObject u) {
        JsonObject out = new JsonObject();
        for (String f : USER_FIELDS) if (u.has(f)) out.add(f, u.get(f));
        out.addProperty("totalRecomend", recommended(u));
        return out;
    }

    String recommended(JsonObject u) {
        int n = 0;
        for (JsonObject x : users) if (str(u, "userId").equals(str(x, "referee"))) n++;
        return String.valueOf(n);
    }

    JsonObject loggedIn(JsonObject caller) {
        if (caller == null) throw new Refusal("401", "登录已失效，请重新登录");
        return caller;
    }

    /** The caller's collection; the mobileno sent must be the caller's own. */
    Set<String> collected(JsonObject p, JsonObject caller) {
        String id = str(loggedIn(caller), "userId");
        if (p.has("mobileno") && !str(p, "mobileno").equals(str(caller, "mobileno")))
            throw new Refusal("403", "手机号与登录用户不符");
        return collects.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    JsonObject ownQuote(JsonObject p, JsonObject caller) {
        loggedIn(caller);
        if (p.has("mobileno") && !str(p, "mobileno").equals(str(caller, "mobileno")))
            throw new Refusal("403", "手机号与登录用户不符");
        JsonObject q = null;
        for (JsonObject x : quotes) if (str(x, "id").equals(str(p, "id"))) q = x;
        if (q == null) throw new Refusal("404", "报价不存在");
        if (!str(q, "userId").equals(str(caller, "userId"))) throw new Refusal("403", "只能修改自己的报价");
        return q;
    }

    Msg change(JsonObject quote, String field, String value) {
        quote.addProperty(field, value);
        quote.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
        return new Msg("修改成功");
    }

    /** Newest first, as MachineBean rows with the colour's and the merchant's fields filled in. */
    JsonObject quotePage(Predicate<JsonObject> filter, JsonObject p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : quotes) {
            if (!filter.test(q)) continue;
            JsonObject row = q.deepCopy();
            JsonObject c = colorRow(color(str(q, "vcolorId")));
            for (String f : new String[]{"proName", "volume", "color", "keyword"}) row.addProperty(f, str(c, f));
            JsonObject m = user(str(q, "userId"));
            for (String f : new String[]{"company", "mobileno", "residence"}) row.addProperty(f, str(m, f));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> Long.parseLong(str(r, "createTime"))).reversed());
        return page(rows, p);
    }

    /** A colour as a search/collection row: keyword is brand and model name. */
    JsonObject colorRow(JsonObject c) {
        String brand = "";
        for (JsonObject k : objects(data.getAsJsonArray("kinds")))
            for (JsonObject b : objects(k.getAsJsonArray("brands")))
                if (str(b, "categoryId").equals(str(c, "categoryId"))) brand = str(b, "categoryName");
        JsonObject row = new JsonObject();
        for (String f : new String[]{"vcolorId", "proName", "volume", "color"}) row.addProperty(f, str(c, f));
        row.addProperty("keyword", (brand + " " + str(c, "proName")).trim());
        return row;
    }

    /** BaseResultBean for one page; page counts from 1, limit defaults to 10. */
    JsonObject page(List<JsonObject> rows, JsonObject p) {
        int page = Math.max(1, (int) number(str(p, "page")));
        int limit = (int) number(str(p, "limit"));
        if (limit <= 0) limit = 10;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) list.add(rows.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("currPage", String.valueOf(page));
        out.addProperty("pageSize", String.valueOf(limit));
        out.addProperty("totalCount", String.valueOf(rows.size()));
        out.addProperty("totalPage", String.valueOf((rows.size() + limit - 1) / limit));
        out.add("list", list);
        return out;
    }

    /** Price in yuan: the changed price (fen) if set, else the original one. */
    double price(JsonObject q) {
        double fen = number(str(q, "newPrice"));
        return fen > 0 ? fen / 100 : number(str(q, "priceStr"));
    }

    JsonObject store(String id, boolean required) {
        for (JsonElement e : data.getAsJsonArray("stores"))
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        if (required) throw new Refusal("404", "门店不存在");
        return null;
    }

    JsonObject user(String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject u : users) if (str(u, "userId").equals(id)) return u;
        return null;
    }

    /** A user who has at least one quote. */
    JsonObject merchant(String id) {
        for (JsonObject q : quotes) if (str(q, "userId").equals(id)) return user(id);
        throw new Refusal("404", "商家不存在");
    }

    JsonObject color(String id) {
        for (JsonObject c : objects(data.getAsJsonArray("colors"))) if (str(c, "vcolorId").equals(id)) return c;
        throw new Refusal("404", "机型颜色不存在");
    }

    boolean inDistrictTree(String[] pcd) {
        for (JsonObject prov : objects(data.getAsJsonArray("districts")))
            if (str(prov, "pname").equals(pcd[0]))
                for (JsonObject city : objects(prov.getAsJsonArray("cities")))
                    if (str(city, "cname").equals(pcd[1]))
                        for (JsonObject d : objects(city.getAsJsonArray("districts")))
                            if (str(d, "dname").equals(pcd[2])) return true;
        return false;
    }

    /** Metres between a point and a store (haversine). */
    static double distance(double lat, double lng, JsonObject store) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(number(str(store, "lat")));
        double dLa = la2 - la1, dLo = Math.toRadians(number(str(store, "lng")) - lng);
        double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    String mobile(String m) {
        if (!m.matches("1\\d{10}")) throw new Refusal("1", "请输入正确的手机号");
        return m;
    }

    static String need(JsonObject p, String key) {
        if (str(p, key).trim().isEmpty()) throw new Refusal("1", "缺少参数 " + key);
        return str(p, key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    /** A copy in which every "/img/..." or "/qr/..." string is a URL on this server. */
    JsonElement absolute(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) out.add(en.getKey(), absolute(en.getValue()));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(absolute(x));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && (e.getAsString().startsWith("/img/") || e.getAsString().startsWith("/qr/")))
            return new JsonPrimitive(baseUrl() + e.getAsString());
        return e;
    }

    // ------------------------------------------------------------------ images

    /** A 96x96 PNG in a colour taken from the path, with a lighter band across it. */
    static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillRect(0, 40, 96, 16);
        g.dispose();
        return png(img);
    }

    static byte[] qr(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            return png(img);
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
