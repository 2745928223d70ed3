// Stand-in for the shop's back end: a small working replacement of every server the app names
// (the JSON API under URIConstants.BASEURL and the other hard-coded hosts, the version file and
// its APK, images, web pages, group buying and reports). The app reaches it unchanged through the
// JVM proxy settings -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Its data is seed.json
// beside this package; its state lives in memory. It also prints the SMS codes it "sends" (the SMS
// gateway's stand-in).
package com.jaldanor.yunji.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * {@link #start()} binds 127.0.0.1 on the port of http.proxyPort (18765 if unset), once per JVM.
 * Robolectric may load this class once per sandbox: a second copy finds the port served and
 * talks to the first one, so the methods for tests ({@link #smsCode}, {@link #reports},
 * {@link #reset}, {@link #wxCodeOf}, {@link #setVersion}, {@link #setDoubleTwelve}, {@link #failNext}, {@link #setCategoryOrder}, {@link #closeShop})
 * always go over HTTP to /__stub/.
 */
public class ShopServer {

    private static final String STATIC = "http://static.buyer-mall.example/";
    private static final Gson GSON = new Gson();
    private static ShopServer instance;

    private final int port;
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    // state, reloaded by reset()
    private JsonObject seed;
    private final Map<String, String> smsCodes = new HashMap<>();       // phone -> code
    private final Map<String, Integer> tickets = new HashMap<>();       // ticket -> consumerId
    private final Map<String, String> registerTickets = new HashMap<>(); // registerTicket -> phone
    private final Map<String, String> wxCodes = new HashMap<>();        // WeChat code -> unionId
    private final Set<String> wxVerifiedPhones = new HashSet<>();       // code|phone checked by SMS
    private final Set<String> failNext = new HashSet<>();               // API names whose next call fails
    private JsonArray reports = new JsonArray();
    private int nextId = 1;

    private ShopServer(int port) {
        this.port = port;
    }

    /** Starts the server (idempotent) and returns it. */
    public static synchronized ShopServer start() {
        if (instance != null) {
            return instance;
        }
        ShopServer server = new ShopServer(Integer.parseInt(System.getProperty("http.proxyPort", "18765")));
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port), 0);
            server.load();
            server.http.createContext("/", server::handle);
            server.http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            }));
            server.http.start();
            System.out.println("[shop server] listening on 127.0.0.1:" + server.port);
        } catch (BindException e) {
            server.http = null;
            if (server.control("ping", "") == null) {
                throw new IllegalStateException("port " + server.port + " is taken by something else", e);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        instance = server;
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- API for tests

    /** The last SMS code sent to this phone (with or without the 86 prefix), or null. */
    public String smsCode(String phone) {
        return control("sms", "phone=" + phone);
    }

    /** Every report received so far, oldest first. */
    public JsonArray reports() {
        return JsonParser.parseString(control("reports", "")).getAsJsonArray();
    }

    /** Reloads the seed and forgets tickets, codes and reports. */
    public void reset() {
        control("reset", "");
    }

    /** A fresh WeChat code that stands for the existing WeChat user unionId. */
    public String wxCodeOf(String unionId) {
        return control("wxcode", "unionId=" + unionId);
    }

    /** Changes the version the version file announces. */
    public void setVersion(int versionNum, int isforce) {
        control("version", "versionNum=" + versionNum + "&isforce=" + isforce);
    }

    /** The version file announces this isDoubleTwelve (above 0: the double-12 event is on), until reset. */
    public void setDoubleTwelve(int isDoubleTwelve) {
        control("double12", "isDoubleTwelve=" + isDoubleTwelve);
    }

    /** The next call of the JSON API name (e.g. "item/listItemByCategoryLevel.json") fails (errorCode 9). */
    public void failNext(String name) {
        control("failnext", "name=" + name);
    }

    /** item/listCategoryLevel.json answers the categories in this order (parentLevelIds), until reset. */
    public void setCategoryOrder(int... parentLevelIds) {
        StringBuilder ids = new StringBuilder();
        for (int id : parentLevelIds) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        control("categories", "order=" + ids);
    }

    /** Closes the shop (userStatus 3), until reset. */
    public void closeShop(int shopId) {
        control("close", "shopId=" + shopId);
    }

    /** Empties one list of the seed (e.g. "messages"), until reset. */
    public void clear(String list) {
        control("clear", "list=" + list);
    }

    private String control(String what, String query) {
        try {
            URL url = new URL("http://127.0.0.1:" + port + "/__stub/" + what + "?" + query);
            HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(3000);
            c.setReadTimeout(10000);
            if (c.getResponseCode() == 404) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- seed and state

    private synchronized void load() throws IOException {
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        absoluteTimes(seed, System.currentTimeMillis());
        smsCodes.clear();
        tickets.clear();
        registerTickets.clear();
        wxCodes.clear();
        wxVerifiedPhones.clear();
        failNext.clear();
        reports = new JsonArray();
        nextId = 1;
        for (JsonElement c : seed.getAsJsonArray("consumers")) {
            nextId = Math.max(nextId, c.getAsJsonObject().get("consumerId").getAsInt() + 1);
        }
    }

    /** Turns every "xxxIn" (minutes from now) into "xxxTime" (ms). */
    private static void absoluteTimes(JsonElement e, long now) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> absoluteTimes(x, now));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                if (k.endsWith("In") && o.get(k).isJsonPrimitive() && o.get(k).getAsJsonPrimitive().isNumber()) {
                    o.addProperty(k.substring(0, k.length() - 2) + "Time", now + o.remove(k).getAsLong() * 60000L);
                } else {
                    absoluteTimes(o.get(k), now);
                }
            }
        }
    }

    private JsonArray list(String name) {
        return seed.getAsJsonArray(name);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> filter(String list, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(list)) {
            if (p.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    /** 8613812345678 and 13812345678 are the same phone. */
    private static String phone(String phone) {
        phone = phone == null ? "" : phone.trim();
        return phone.length() == 13 && phone.startsWith("86") ? phone.substring(2) : phone;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject ok(Object data) {
        return obj("errorCode", 0, "errorMessage", "", "data", data);
    }

    private static JsonObject fail(int code, String message) {
        return obj("errorCode", code, "errorMessage", message);
    }

    /** The page of rows asked for by pageIndex (from 0) and pageSize (10), with totalCount. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        int size = intParam(p, "pageSize", 10);
        int from = Math.max(0, intParam(p, "pageIndex", 0)) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            data.add(rows.get(i));
        }
        JsonObject r = ok(data);
        r.addProperty("totalCount", rows.size());
        return r;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- entities

    private JsonObject shopInfo(JsonObject s) {
        String id = str(s, "shopId");
        return obj("shopId", num(s, "shopId"), "shopName", str(s, "shopName"), "shopDesc", str(s, "shopDesc"),
                "shopLogo", STATIC + "shop/" + id + "/logo.png", "userTel", str(s, "userTel"),
                "shopWxQRcode", STATIC + "shop/" + id + "/qrcode.png", "shopBg", STATIC + "shop/" + id + "/bg.jpg",
                "wxNickName", str(s, "wxNickName"), "wxLogo", str(s, "wxLogo"), "userStatus", num(s, "userStatus"),
                "errorCode", 0, "errorMessage", "");
    }

    private static boolean closed(JsonObject shop) {
        return num(shop, "userStatus") == 3;
    }

    private JsonObject wxUser(String unionId) {
        return unionId.isEmpty() ? null : find("wxUsers", "unionId", unionId);
    }

    private JsonObject userInfo(JsonObject c, String ticket) {
        JsonObject wx = wxUser(str(c, "unionId"));
        JsonObject shop = find("shops", "shopId", str(c, "inviteCodeShopId"));
        long changeable = shop != null && closed(shop) ? 2 : num(c, "shopChangble");
        return obj("nickName", wx != null ? str(wx, "nickName") : str(c, "nickName"), "ticket", ticket,
                "phone", str(c, "phone"), "consumerId", num(c, "consumerId"), "bindWx", wx != null ? 1 : 0,
                "headUrl", wx != null ? str(wx, "headUrl") : "", "unionId", str(c, "unionId"),
                "inviteCodeShopId", num(c, "inviteCodeShopId"), "shopChangble", changeable,
                "changeErrorMessage", str(c, "changeErrorMessage"), "isMerchant", num(c, "isMerchant"));
    }

    /** Issues a ticket for the consumer and answers the login family's data. */
    private JsonObject login(JsonObject c) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, (int) num(c, "consumerId"));
        JsonObject shop = find("shops", "shopId", str(c, "inviteCodeShopId"));
        return obj("consumer", userInfo(c, ticket), "shopInfo", shop == null ? new JsonObject() : shopInfo(shop));
    }

    private JsonObject item(JsonObject i, long now) {
        String id = str(i, "itemId");
        JsonObject o = obj("itemId", num(i, "itemId"), "itemName", str(i, "itemName"),
                "itemImg", STATIC + "item/" + id + ".jpg", "itemImgSmall", STATIC + "item/" + id + "_s.jpg",
                "itemImgBig", STATIC + "item/" + id + "_b.jpg", "itemPrice", i.get("itemPrice").getAsDouble(),
                "itemVipPrice", i.get("itemVipPrice").getAsDouble(), "itemCategory", num(i, "itemCategory"),
                "stock", num(i, "stock"), "sellPersons", num(i, "sellPersons"), "brandId", num(i, "brandId"),
                "categoryLevelId", num(i, "categoryLevelId"), "currentTime", now,
                "globalOnline", i.has("globalOnline") && i.get("globalOnline").getAsBoolean());
        if (num(i, "itemCategory") == 1) {
            o.addProperty("startTime", num(i, "startTime"));
            o.addProperty("endTime", num(i, "endTime"));
            o.addProperty("activityItemStatus", status(i, now));
            o.addProperty("limitActivityId", num(i, "limitActivityId"));
            o.addProperty("activityName", str(i, "activityName"));
        }
        return o;
    }

    /** 1 not started, 2 running, 3 ended, from startTime and endTime. */
    private static int status(JsonObject o, long now) {
        return now < num(o, "startTime") ? 1 : now < num(o, "endTime") ? 2 : 3;
    }

    private List<JsonObject> items(Predicate<JsonObject> p, long now) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : filter("items", p)) {
            out.add(item(i, now));
        }
        return out;
    }

    private JsonObject subject(JsonObject s, long now) {
        String id = str(s, "subjectId");
        return obj("subjectId", num(s, "subjectId"), "title", str(s, "title"), "content", str(s, "content"),
                "url", str(s, "url"), "listImg", STATIC + "subject/" + id + "_list.jpg",
                "smallImg", STATIC + "subject/" + id + "_s.jpg", "bigImg", STATIC + "subject/" + id + "_b.jpg",
                "startTime", num(s, "startTime"), "endTime", num(s, "endTime"), "status", status(s, now),
                "onlineState", num(s, "onlineState"));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = uri.getPath() == null ? "/" : uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            String ticket = p.getOrDefault("ticket", "");
            if (ticket.isEmpty()) {
                ticket = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            }
            ticket = ticket.startsWith("ticket|") ? ticket.substring(7) : "";

            if (path.startsWith("/__stub/") && uri.getHost() == null) {
                String r = control(path.substring(8), p);
                reply(ex, r == null ? 404 : 200, "text/plain; charset=utf-8", String.valueOf(r).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/data/reportByJsonString")) {
                reply(ex, 200, "application/json; charset=utf-8", json(report(type, body, p)));
            } else if (path.contains("/yunjigroup/") && path.endsWith(".json")) {
                reply(ex, 200, "application/json; charset=utf-8", json(group(path, p, ticket)));
            } else if (path.contains("/app4buyer/") && path.endsWith(".json")) {
                String name = path.substring(path.indexOf("/app4buyer/") + 11);
                reply(ex, 200, "application/json; charset=utf-8", json(api(name, p, ticket)));
            } else if (path.endsWith(".xml")) {
                reply(ex, 200, "text/xml; charset=utf-8", versionXml().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".apk")) {
                reply(ex, 200, "application/vnd.android.package-archive", apk(path));
            } else if (path.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)$")) {
                reply(ex, 200, "image/png", png(path.hashCode()));
            } else {
                String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + host + "</title></head>"
                        + "<body><h3>" + host + path + "</h3><p>stand-in page</p></body></html>";
                reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] json(JsonObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (!k.isEmpty()) {
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private synchronized String control(String what, Map<String, String> p) {
        switch (what) {
            case "ping":
                return "shop server";
            case "sms":
                return smsCodes.get(phone(p.get("phone")));
            case "reports":
                return reports.toString();
            case "reset":
                try {
                    load();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return "reset";
            case "wxcode":
                if (wxUser(p.getOrDefault("unionId", "")) == null) {
                    return null;
                }
                String code = "wx" + UUID.randomUUID().toString().replace("-", "");
                wxCodes.put(code, p.get("unionId"));
                return code;
            case "version":
                JsonObject v = seed.getAsJsonObject("version");
                v.addProperty("versionNum", intParam(p, "versionNum", 1));
                v.addProperty("isforce", intParam(p, "isforce", 0));
                return "version";
            case "double12":
                seed.getAsJsonObject("version").addProperty("isDoubleTwelve", intParam(p, "isDoubleTwelve", 0));
                return "double12";
            case "close":
                find("shops", "shopId", p.getOrDefault("shopId", "")).addProperty("userStatus", 3);
                return "close";
            case "clear":
                seed.add(p.getOrDefault("list", ""), new JsonArray());
                return "clear";
            case "failnext":
                failNext.add(p.getOrDefault("name", ""));
                return "failnext";
            case "categories":
                JsonArray ordered = new JsonArray();
                for (String id : p.getOrDefault("order", "").split(",")) {
                    JsonObject c = find("categories", "parentLevelId", id.trim());
                    if (c != null) {
                        ordered.add(c);
                    }
                }
                seed.add("categories", ordered);
                return "categories";
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- the JSON API

    /** Names that never answer errorCode 2: the login family and the log-out. */
    private static final Set<String> NO_TICKET_CHECK = Set.of("userLogOut.json", "generateSmsCode.json",
            "verifySmsCode.json", "checkShopInfoV2.json", "weixin/verifyByPhone.json",
            "weixin/bindindWeixinByPhone.json", "weixin/registerByPhone.json", "weixin/verifyByWeixin.json",
            "weixin/verifyPhoneByWeixin.json", "weixin/registerPhoneByWeixin.json");

    private synchronized JsonObject api(String name, Map<String, String> p, String ticket) {
        long now = System.currentTimeMillis();
        Integer consumerId = tickets.get(ticket);
        if (!ticket.isEmpty() && consumerId == null && !NO_TICKET_CHECK.contains(name)) {
            return fail(2, "登录已失效，请重新登录");
        }
        JsonObject me = consumerId == null ? null : find("consumers", "consumerId", String.valueOf(consumerId));
        if (failNext.remove(name)) {
            return fail(9, "系统繁忙，请稍后再试");
        }

        switch (name) {
            // ------------------------------------------------ login family
            case "generateSmsCode.json": {
                String phone = phone(p.get("phone"));
                if (!phone.matches("1\\d{10}")) {
                    return fail(42, "手机号格式错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[shop server SMS] to 86" + phone + ": 您的验证码是 " + code + "，10分钟内有效。");
                return obj("errorCode", 0, "errorMessage", "验证码已发送");
            }
            case "verifySmsCode.json": {
                JsonObject bad = checkSms(p);
                return bad != null ? bad : obj("errorCode", 0, "errorMessage", "验证成功");
            }
            case "weixin/verifyByPhone.json": {
                JsonObject bad = checkSms(p);
                if (bad != null) {
                    return bad;
                }
                String phone = phone(p.get("phone"));
                JsonObject c = find("consumers", "phone", phone);
                if (c == null) {
                    String reg = UUID.randomUUID().toString().replace("-", "");
                    registerTickets.put(reg, phone);
                    JsonObject r = fail(46, "该手机号尚未注册");
                    r.add("data", obj("registerTicket", reg));
                    return r;
                }
                return ok(login(c));
            }
            case "weixin/bindindWeixinByPhone.json": {
                String phone = phone(p.get("phone"));
                String reg = p.getOrDefault("registerTicket", "");
                if (!phone.equals(registerTickets.get(reg))) {
                    return fail(47, "注册凭证无效，请重新验证手机号");
                }
                JsonObject c = consumerOfWx(wxUnionId(p.get("weChartCode")));
                if (c == null) {
                    JsonObject r = fail(50, "该微信尚未注册，请填写邀请码");
                    r.add("data", obj("registerTicket", reg));
                    return r;
                }
                c.addProperty("phone", phone);
                registerTickets.remove(reg);
                return ok(login(c));
            }
            case "weixin/registerByPhone.json": {
                String phone = phone(p.get("phone"));
                String reg = p.getOrDefault("registerTicket", "");
                if (!phone.equals(registerTickets.get(reg))) {
                    return fail(47, "注册凭证无效，请重新验证手机号");
                }
                String code = p.getOrDefault("weChartCode", "");
                JsonObject r = register(phone, code.isEmpty() ? "" : wxUnionId(code), p.get("shopId"));
                if (num(r, "errorCode") == 0) {
                    registerTickets.remove(reg);
                }
                return r;
            }
            case "weixin/verifyByWeixin.json": {
                JsonObject c = consumerOfWx(wxUnionId(p.get("weChartCode")));
                return c == null ? fail(46, "该微信尚未绑定手机号") : ok(login(c));
            }
            case "weixin/verifyPhoneByWeixin.json": {
                JsonObject bad = checkSms(p);
                if (bad != null) {
                    return bad;
                }
                String phone = phone(p.get("phone"));
                String code = p.getOrDefault("weChartCode", "");
                String unionId = wxUnionId(code);
                JsonObject c = find("consumers", "phone", phone);
                if (c == null) {
                    wxVerifiedPhones.add(code + "|" + phone);
                    return fail(46, "该手机号尚未注册，请填写邀请码");
                }
                JsonObject other = consumerOfWx(unionId);
                if (other != null && other != c) {
                    return fail(49, "该微信已绑定其他账号");
                }
                boolean merge = str(c, "unionId").isEmpty();
                if (!merge && !str(c, "unionId").equals(unionId)) {
                    return fail(48, "该手机号已绑定其他微信");
                }
                c.addProperty("unionId", unionId);
                JsonObject data = login(c);
                data.addProperty("merge", merge);
                return ok(data);
            }
            case "weixin/registerPhoneByWeixin.json": {
                String phone = phone(p.get("phone"));
                String code = p.getOrDefault("weChartCode", "");
                if (!wxVerifiedPhones.contains(code + "|" + phone)) {
                    return fail(47, "请先验证手机号");
                }
                JsonObject r = register(phone, wxUnionId(code), p.get("shopId"));
                if (num(r, "errorCode") == 0) {
                    wxVerifiedPhones.remove(code + "|" + phone);
                }
                return r;
            }
            case "checkShopInfoV2.json": {
                JsonObject shop = find("shops", "shopId", p.getOrDefault("shopId", "").trim());
                if (shop == null) {
                    return fail(30, "邀请码不存在，请重新输入");
                }
                JsonObject info = shopInfo(shop);
                if (closed(shop)) {
                    info.addProperty("errorCode", 31);
                    info.addProperty("errorMessage", "该店铺已暂停营业，请更换邀请码");
                }
                return ok(info);
            }
            case "getShopInfo.json": {
                JsonObject shop = find("shops", "shopId", p.getOrDefault("shopId", "").trim());
                return shop == null ? fail(30, "店铺不存在") : ok(shopInfo(shop));
            }
            case "userLogOut.json":
                tickets.remove(ticket);
                return obj("errorCode", 0, "errorMessage", "已退出登录");

            // ------------------------------------------------ catalogue (no login needed)
            case "item/listCategoryLevel.json": {
                JsonArray data = new JsonArray();
                list("categories").forEach(data::add);
                return ok(data);
            }
            case "sale/getSaleHome.json": {
                JsonArray banners = new JsonArray();
                for (JsonElement e : list("banners")) {
                    JsonObject b = e.getAsJsonObject().deepCopy();
                    b.addProperty("img", STATIC + "banner/" + banners.size() + ".jpg");
                    b.addProperty("smallImg", STATIC + "banner/" + banners.size() + "_s.jpg");
                    banners.add(b);
                }
                JsonArray categories = new JsonArray();
                for (JsonElement e : list("homeCategories")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("img", STATIC + "homecategory/" + str(c, "type") + ".png");
                    categories.add(c);
                }
                List<JsonObject> timed = items(i -> num(i, "itemCategory") == 1 && num(i, "endTime") > now, now);
                timed.sort(Comparator.comparingLong(i -> num(i, "startTime")));
                JsonArray subjects = new JsonArray();
                for (JsonObject s : filter("subjects", s -> num(s, "onlineState") == 1 && num(s, "endTime") > now)) {
                    subjects.add(subject(s, now));
                }
                return ok(obj("bannerList", banners, "categoryList", categories, "itemList", timed,
                        "subjectList", subjects, "currentTime", now,
                        "shareContent", str(seed, "shareContent"), "shareUrl", str(seed, "shareUrl")));
            }
            case "sale/saleHotItemList.json": {
                List<JsonObject> hot = items(i -> i.has("hot") && i.get("hot").getAsBoolean(), now);
                hot.sort(Comparator.comparingLong((JsonObject i) -> num(i, "sellPersons")).reversed());
                return page(hot, p);
            }
            case "item/listItemByCategoryLevel.json": {
                String category = p.getOrDefault("categoryLevelId", "");
                return page(items(i -> str(i, "categoryLevelId").equals(category), now), p);
            }
            case "item/searchItem.json": {
                String word = p.getOrDefault("name", "").trim().toLowerCase();
                return page(items(i -> {
                    JsonObject brand = find("brands", "brandId", str(i, "brandId"));
                    return str(i, "itemName").toLowerCase().contains(word)
                            || brand != null && str(brand, "brandName").toLowerCase().contains(word);
                }, now), p);
            }
            case "item/getHotKey.json":
                return ok(str(seed, "hotKeys"));
            case "item/searchBrand.json": {
                String word = p.getOrDefault("name", "").trim().toLowerCase();
                JsonArray data = new JsonArray();
                for (JsonObject b : filter("brands", b -> str(b, "brandName").toLowerCase().contains(word))) {
                    data.add(brand(b));
                }
                JsonObject r = ok(data);
                r.addProperty("totalCount", data.size());
                return r;
            }
            case "subject/getOnlineList.json": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject s : filter("subjects", s -> num(s, "onlineState") == 1)) {
                    rows.add(subject(s, now));
                }
                return page(rows, p);
            }
            case "getshopitems.json": {
                JsonObject shop = find("shops", "shopId", p.getOrDefault("shopId", "").trim());
                if (shop == null) {
                    return fail(30, "店铺不存在");
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement id : shop.getAsJsonArray("itemIds")) {
                    JsonObject i = item(find("items", "itemId", id.getAsString()), now);
                    i.add("itemMainImg", i.get("itemImg"));
                    i.add("price", i.get("itemPrice"));
                    i.add("shopPrice", i.get("itemVipPrice"));
                    rows.add(i);
                }
                JsonObject paged = page(rows, p);
                return ok(obj("totalItemCount", rows.size(), "itemList", paged.get("data")));
            }
            case "getshopbrands.json": {
                JsonObject shop = find("shops", "shopId", p.getOrDefault("shopId", "").trim());
                JsonArray data = new JsonArray();
                if (shop != null) {
                    for (JsonElement id : shop.getAsJsonArray("brandIds")) {
                        data.add(brand(find("brands", "brandId", id.getAsString())));
                    }
                }
                return ok(data);
            }
            case "item/getDiscoverList.json": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject d : filter("discovers", d -> num(d, "sendTime") <= now)) {
                    rows.add(discover(d, now));
                }
                rows.sort(Comparator.comparingLong((JsonObject d) -> num(d, "discoverId")).reversed());
                return page(rows, p);
            }
            case "item/getItemBo.json": {
                JsonObject i = find("items", "itemId", p.getOrDefault("itemId", "").trim());
                return i == null ? fail(20, "商品不存在或已下架") : ok(item(i, now));
            }
            case "item/getRandomShareMsg.json": {
                JsonArray msgs = list("shareMsgs");
                return ok(msgs.get(random.nextInt(msgs.size())).getAsString());
            }
            default:
                break;
        }

        // ------------------------------------------------ the logged-in consumer's own data
        if (me == null) {
            return fail(1, name.equals("checkTicket.json") ? "未登录" : "请先登录");
        }
        int myId = (int) num(me, "consumerId");
        switch (name) {
            case "checkTicket.json":
                return obj("errorCode", 0, "errorMessage", "");
            case "getCurrentConsumer.json":
                return ok(userInfo(me, ticket));
            case "getRecommendShop.json": {
                for (JsonObject s : filter("shops", s -> !closed(s))) {
                    if (num(s, "shopId") != num(me, "inviteCodeShopId")) {
                        return ok(shopInfo(s));
                    }
                }
                return fail(10678, "暂无可推荐的店铺");
            }
            case "changeShopCode.json": {
                if (!phone(p.get("phone")).equals(str(me, "phone"))) {
                    return fail(43, "手机号与当前账号不符");
                }
                JsonObject shop = find("shops", "shopId", p.getOrDefault("shopId", "").trim());
                JsonObject current = find("shops", "shopId", str(me, "inviteCodeShopId"));
                if (num(me, "shopChangble") == 0 && !(current != null && closed(current))) {
                    return fail(51, str(me, "changeErrorMessage"));
                }
                if (shop == null) {
                    return fail(30, "邀请码不存在，请重新输入");
                }
                if (closed(shop)) {
                    return fail(31, "该店铺已暂停营业，请更换邀请码");
                }
                me.addProperty("inviteCodeShopId", num(shop, "shopId"));
                return ok(shopInfo(shop));
            }
            case "weixin/checkWeixinStatus.json": {
                String unionId = wxUnionId(p.get("weChartCode"));
                JsonObject other = consumerOfWx(unionId);
                if (other != null && other != me) {
                    return fail(49, "该微信已绑定其他账号");
                }
                return ok(obj("nickName", str(wxUser(unionId), "nickName")));
            }
            case "weixin/bindingForSetup.json":
            case "weixin/changeBindWeixin.json": {
                JsonObject bad = checkSms(p);
                if (bad != null) {
                    return bad;
                }
                if (!phone(p.get("phone")).equals(str(me, "phone"))) {
                    return fail(43, "手机号与当前账号不符");
                }
                JsonObject r = bindWx(me, wxUnionId(p.get("weChartCode")));
                if (num(r, "errorCode") == 0) {
                    r.addProperty("errorMessage", name.contains("change") ? "换绑成功" : "绑定成功");
                }
                return r;
            }
            case "weixin/binding.json": {
                if (!phone(p.get("phone")).equals(str(me, "phone"))) {
                    return fail(43, "手机号与当前账号不符");
                }
                return bindWx(me, wxUnionId(p.get("weChartCode")));
            }
            case "buyerCenterOrder.json": {
                List<JsonObject> orders = filter("orders", o -> num(o, "consumerId") == myId);
                return ok(obj("needPayOrderCount", orders.stream().filter(o -> num(o, "status") == 0).count(),
                        "waitDeliveryOrderCount", orders.stream().filter(o -> num(o, "status") == 1).count(),
                        "deliveredOrderCount", orders.stream().filter(o -> num(o, "status") == 2).count(),
                        "couponCount", filter("coins", c -> num(c, "consumerId") == myId && num(c, "status") == 0).size()));
            }
            case "getOrderMessageMax.json": {
                long max = 0;
                for (JsonObject m : messages(myId, now)) {
                    max = Math.max(max, num(m, "messageId"));
                }
                return ok(max);
            }
            case "getOrderMessageList.json":
                return page(messages(myId, now), p);
            case "fullCouponList.json": {
                boolean unused = !"1".equals(p.get("type"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : filter("coupons", c -> num(c, "consumerId") == myId)) {
                    long status = num(c, "status") == 0 && num(c, "endTime") <= now ? 3 : num(c, "status");
                    if ((status == 0) == unused) {
                        JsonObject row = c.deepCopy();
                        row.addProperty("status", status);
                        rows.add(row);
                    }
                }
                rows.sort(Comparator.comparingLong(c -> num(c, "endTime")));
                return page(rows, p);
            }
            case "querySelectStatus.json": {
                String status = p.getOrDefault("status", "0").trim();
                List<JsonObject> mine = filter("coins", c -> num(c, "consumerId") == myId);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : mine) {
                    if (str(c, "status").equals(status)) {
                        rows.add(c);
                    }
                }
                JsonObject r = page(rows, p);
                for (String s : new String[]{"0", "1", "-1"}) {
                    r.addProperty(s + "totalCount", mine.stream().filter(c -> str(c, "status").equals(s)).count());
                }
                return r;
            }
            case "queryLapseCoupon.json": {
                JsonObject c = find("coins", "couponId", p.getOrDefault("seqId", "").trim());
                if (c == null || num(c, "consumerId") != myId) {
                    return fail(61, "云币不存在");
                }
                return obj("errorCode", 0, "errorMessage", "", "orderId", str(c, "orderId"),
                        "orderTime", str(c, "orderTime"), "value", str(c, "value"),
                        "type", num(c, "isInUse") >= 5 ? "已分享" : str(c, "typeName"),
                        "shareTime", num(c, "shareTime"));
            }
            case "queryByPayment.json": {
                JsonObject o = myOrder(p.get("orderId"), myId);
                if (o == null) {
                    return fail(60, "订单不存在");
                }
                if (num(o, "status") != 0) {
                    return fail(63, "订单已支付");
                }
                String mode = p.getOrDefault("paymentMode", "1");
                double goods = 0;
                for (JsonElement e : o.getAsJsonArray("items")) {
                    JsonObject line = e.getAsJsonObject();
                    goods += find("items", "itemId", str(line, "itemId")).get("itemPrice").getAsDouble() * num(line, "count");
                }
                double total = goods + num(o, "freight");
                String payUrl = "http://m.buyer-mall.example/jaldanor/alipay.xhtml?orderId=" + str(o, "orderId");
                JsonArray payTypes = new JsonArray();
                payTypes.add(obj("payType", 1, "name", "微信支付", "imgUrl", STATIC + "pay/wxpay.png", "payUrl", "", "select", !"2".equals(mode)));
                payTypes.add(obj("payType", 2, "name", "支付宝支付", "imgUrl", STATIC + "pay/alipay.png", "payUrl", payUrl, "select", "2".equals(mode)));
                JsonArray info = new JsonArray();
                info.add(obj("商品金额", String.format("%.2f", goods)));
                info.add(obj("运费", String.format("%.2f", (double) num(o, "freight"))));
                info.add(obj("实付款", String.format("%.2f", total)));
                return ok(obj("orderId", str(o, "orderId"), "paymentMode", mode, "totalAmount", total,
                        "payTypes", payTypes, "orderInfo", info));
            }
            case "wxpay/dopay.json": {
                JsonObject o = myOrder(p.get("orderId"), myId);
                if (o == null || num(o, "status") != 0) {
                    return fail(60, o == null ? "订单不存在" : "订单已支付");
                }
                // The prepay id is made up here from a random UUID, while with WeChat Pay it is
                // returned by WeChat's servers when the merchant places a unified order.
                String prepay = "wx" + UUID.randomUUID().toString().replace("-", "");
                String nonce = Long.toHexString(random.nextLong());
                String time = String.valueOf(now / 1000);
                // appId and partnerId are fixed values here. paySign is the upper-case hex of
                // Java's String.hashCode over prepayId, nonce and time. WeChat Pay instead expects
                // the merchant's own app and merchant ids and a signature computed with the
                // merchant's API key (MD5 or HMAC-SHA256).
                return ok(obj("appId", "YOUR_WECHAT_APP_ID", "partnerId", "1900000109", "prepayId", prepay,
                        "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", time,
                        "paySign", Integer.toHexString((prepay + nonce + time).hashCode()).toUpperCase()));
            }
            case "wxpay/payDone.json": {
                JsonObject o = myOrder(p.get("orderId"), myId);
                if (o == null) {
                    return fail(60, "订单不存在");
                }
                if ("1".equals(p.get("status")) && num(o, "status") == 0) {
                    o.addProperty("status", 1);
                }
                return ok(obj("orderId", str(o, "orderId"), "status", num(o, "status")));
            }
            default:
                return fail(404, "未知接口: " + name);
        }
    }

    /** null when the code fits the phone (and uses it up); otherwise the failure to answer. */
    private JsonObject checkSms(Map<String, String> p) {
        String phone = phone(p.get("phone"));
        String sent = smsCodes.get(phone);
        if (sent == null) {
            return fail(41, "请先获取验证码");
        }
        if (!sent.equals(p.getOrDefault("smsCode", "").trim())) {
            return fail(40, "验证码错误");
        }
        smsCodes.remove(phone);
        return null;
    }

    /** The WeChat user a code stands for; a code never seen before is a new WeChat user. */
    private String wxUnionId(String code) {
        code = code == null ? "" : code.trim();
        // Here a code can be used any number of times, never expires, and an unknown code (the
        // empty one included) creates a new WeChat user. WeChat's OAuth service accepts each code
        // only once and only for a short time, and it answers an unknown or used code with an
        // error rather than a user.
        String unionId = wxCodes.get(code);
        if (unionId == null) {
            unionId = "union-" + UUID.randomUUID().toString().substring(0, 8);
            list("wxUsers").add(obj("unionId", unionId, "nickName", "微信用户" + unionId.substring(6, 10),
                    "headUrl", STATIC + "wx/" + unionId + ".png"));
            wxCodes.put(code, unionId);
        }
        return unionId;
    }

    private JsonObject consumerOfWx(String unionId) {
        return unionId.isEmpty() ? null : find("consumers", "unionId", unionId);
    }

    private JsonObject bindWx(JsonObject me, String unionId) {
        JsonObject other = consumerOfWx(unionId);
        if (other != null && other != me) {
            return fail(49, "该微信已绑定其他账号");
        }
        me.addProperty("unionId", unionId);
        return obj("errorCode", 0, "errorMessage", "绑定成功", "data", obj("merge", false));
    }

    private JsonObject register(String phone, String unionId, String shopId) {
        if (find("consumers", "phone", phone) != null) {
            return fail(45, "该手机号已注册");
        }
        if (consumerOfWx(unionId) != null) {
            return fail(49, "该微信已绑定其他账号");
        }
        JsonObject shop = find("shops", "shopId", shopId == null ? "" : shopId.trim());
        if (shop == null) {
            return fail(30, "邀请码不存在，请重新输入");
        }
        if (closed(shop)) {
            return fail(31, "该店铺已暂停营业，请更换邀请码");
        }
        JsonObject c = obj("consumerId", nextId++, "phone", phone, "nickName", "云集用户" + phone.substring(7),
                "unionId", unionId, "inviteCodeShopId", num(shop, "shopId"), "isMerchant", 0, "shopChangble", 1,
                "changeErrorMessage", "");
        list("consumers").add(c);
        return ok(login(c));
    }

    private List<JsonObject> messages(int consumerId, long now) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : filter("messages", m -> (num(m, "consumerId") == 0 || num(m, "consumerId") == consumerId)
                && num(m, "sendTime") <= now)) {
            JsonObject row = m.deepCopy();
            row.addProperty("sendDate", String.valueOf(num(m, "sendTime")));
            row.remove("sendTime");
            row.remove("consumerId");
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject m) -> num(m, "messageId")).reversed());
        return rows;
    }

    private JsonObject myOrder(String orderId, int consumerId) {
        JsonObject o = find("orders", "orderId", orderId == null ? "" : orderId.trim());
        return o != null && num(o, "consumerId") == consumerId ? o : null;
    }

    private JsonObject brand(JsonObject b) {
        String id = str(b, "brandId");
        JsonObject o = b.deepCopy();
        o.addProperty("brandPoster", STATIC + "brand/" + id + "_poster.jpg");
        o.addProperty("brandObjImg", STATIC + "brand/" + id + "_obj.jpg");
        o.addProperty("brandImgs", STATIC + "brand/" + id + "_1.jpg," + STATIC + "brand/" + id + "_2.jpg");
        return o;
    }

    private JsonObject discover(JsonObject d, long now) {
        JsonObject o = d.deepCopy();
        o.addProperty("discoverLogo", STATIC + "discover/logo.png");
        o.addProperty("qrImg", STATIC + "discover/" + str(d, "discoverId") + "_qr.png");
        o.addProperty("releaseTime", num(d, "sendTime"));
        o.addProperty("createTime", num(d, "sendTime"));
        o.addProperty("modifyTime", num(d, "sendTime"));
        o.addProperty("currentTime", now);
        if (d.has("startTime")) {
            o.addProperty("status", status(d, now));
        }
        if (num(d, "discoverType") == 6) {
            o.addProperty("bizStock", num(find("items", "itemId", str(d, "bizId")), "stock"));
        }
        return o;
    }

    // ---------------------------------------------------------------- group buying

    /** A group-buy offer (groupId) or group (groupItemId); initiateGroup.json starts a group of the offer for the ticket's consumer. */
    private synchronized JsonObject group(String path, Map<String, String> p, String ticket) {
        boolean start = path.endsWith("/initiateGroup.json");
        Integer consumerId = tickets.get(ticket);
        if (start && consumerId == null) {
            return ticket.isEmpty() ? fail(1, "请先登录") : fail(2, "登录已失效，请重新登录");
        }
        JsonObject groupItem = p.containsKey("groupItemId") ? find("groupItems", "groupItemId", p.get("groupItemId").trim()) : null;
        String groupId = groupItem != null ? str(groupItem, "groupId") : p.getOrDefault("groupId", "").trim();
        JsonObject g = find("groups", "groupId", groupId);
        if (g == null || p.containsKey("groupItemId") && groupItem == null) {
            return fail(62, "拼团不存在");
        }
        long now = System.currentTimeMillis();
        if (start) {
            long id = 0;
            for (JsonElement e : list("groupItems")) {
                id = Math.max(id, num(e.getAsJsonObject(), "groupItemId"));
            }
            groupItem = obj("groupItemId", id + 1, "groupId", num(g, "groupId"), "consumerId", consumerId,
                    "inCount", 0, "status", 1, "createTime", now, "payTime", 0);
            list("groupItems").add(groupItem);
        }
        JsonObject r = obj("errorCode", 0, "errorMessage", "", "groupId", num(g, "groupId"), "title", str(g, "title"),
                "desc", str(g, "desc"), "listImg", STATIC + "group/" + groupId + ".jpg", "attendCount", num(g, "attendCount"),
                "groupItemId", 0, "inCount", 0, "status", 1, "createTime", now, "modifyTime", now, "payTime", 0);
        if (groupItem != null) {
            r.addProperty("groupItemId", num(groupItem, "groupItemId"));
            r.addProperty("inCount", num(groupItem, "inCount"));
            r.addProperty("status", num(groupItem, "status"));
            r.addProperty("createTime", num(groupItem, "createTime"));
            r.addProperty("modifyTime", num(groupItem, "payTime"));
            r.addProperty("payTime", num(groupItem, "payTime"));
        }
        return r;
    }

    // ---------------------------------------------------------------- reports

    private synchronized JsonObject report(String type, byte[] body, Map<String, String> form) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JsonObject r = new JsonObject();
        if (type.startsWith("application/json") || text.startsWith("{")) {
            r = JsonParser.parseString(text).getAsJsonObject();
        } else {
            form.remove("ticket");
            for (Map.Entry<String, String> e : form.entrySet()) {
                String v = e.getValue().trim();
                r.add(e.getKey(), v.startsWith("{") || v.startsWith("[") ? JsonParser.parseString(v) : GSON.toJsonTree(v));
            }
        }
        reports.add(r);
        return obj("errorCode", 0, "errorMessage", "");
    }

    // ---------------------------------------------------------------- version file, APK, images

    private synchronized String versionXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("version").entrySet()) {
            xml.append("    <").append(e.getKey()).append('>').append(e.getValue().getAsString().replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(e.getKey()).append(">\n");
        }
        return xml.append("</update>\n").toString();
    }

    /**
     * The download is a zip with only a text manifest entry. An installable APK also holds a
     * compiled AndroidManifest.xml, dex code and a signature, so Android's package installer would
     * not install this file.
     */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nCreated-By: shop server stand-in (" + path + ")\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A 16x16 PNG of one colour picked from the path's hash. */
    static byte[] png(int hash) throws IOException {
        int w = 16;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int at = y * (1 + 3 * w) + 1 + 3 * x;
                raw[at] = (byte) (160 + (hash & 0x3f));
                raw[at + 1] = (byte) (160 + ((hash >> 6) & 0x3f));
                raw[at + 2] = (byte) (160 + ((hash >> 12) & 0x3f));
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(idat)) {
            z.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
