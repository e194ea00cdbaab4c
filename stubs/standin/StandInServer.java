/*
 * Stand-in server: a plain JDK HTTP server on 127.0.0.1 that answers the app's own backend (the
 * RxHttp default domain, "api/..." paths) and the outside web APIs the app calls (barcode image and
 * goods look-up, SMS code, one-click check, WeChat OAuth, payment, OSS upload), which can't be
 * reached here. The app reaches it through one setting, the system property "server.url" (set by
 * start()), which the RxHttp stand-in and ServiceConfig.serverUrl read. Config answers come from
 * stubs/standin/data.json; users, feedback and uploads are kept in memory. Nobody is VIP and every
 * payment stays unpaid unless a test calls setVip.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {
    private static final File DIR = new File("stubs/standin");
    private static HttpServer server;
    private static String baseUrl;
    private static JsonObject data;
    private static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private static final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private static final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private static final java.util.Random random = new java.util.Random();
    private static String lastSmsCode = "";

    /**
     * Starts the server once (port 8866, or a free one) and points "server.url" at it, again on
     * each call: every Robolectric sandbox loads its own copy of this class and server.
     */
    public static synchronized String start() throws IOException {
        if (server != null) {
            System.setProperty("server.url", baseUrl);
            return baseUrl;
        }
        reset();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            server = HttpServer.create(new InetSocketAddress(loopback, 8866), 0);
        } catch (IOException busy) {
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        server.createContext("/", StandInServer::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("server.url", baseUrl);
        return baseUrl;
    }

    /** Test hook: back to data.json, with no users, feedback, uploads or counted requests. */
    public static void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        users.clear();
        feedback.clear();
        uploads.clear();
        hits.clear();
    }

    /** Test hook: makes a registered user VIP (or not). Only tests call it. */
    public static void setVip(String username, boolean vip) {
        JsonObject user = users.get(username);
        if (user != null) user.addProperty("isVip", vip ? 1 : 0);
    }

    /** Test hook: replaces one answer of data.json (for example a different ad config); null removes it. */
    public static void setAnswer(String path, String json) {
        if (json == null) data.remove(path);
        else data.add(path, JsonParser.parseString(json));
    }

    /** Test hook: how many requests reached a path. */
    public static int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            hits.merge(path, 1, Integer::sum);
            if (path.startsWith("static/")) {
                File f = new File(DIR, path);
                if (f.isFile()) send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                else send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            if ("PUT".equals(ex.getRequestMethod())) {
                uploads.put(path, body);
                // The ETag is the hex of Java's Arrays.hashCode of the body, in lower case. For a
                // simple PUT, OSS instead returns the MD5 of the uploaded content as upper-case
                // hex, so code that checks the ETag against an MD5 will not match here.
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && uploads.containsKey(path)) {
                send(ex, 200, "application/octet-stream", uploads.get(path));
                return;
            }
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            p.putAll(params(new String(body, StandardCharsets.UTF_8)));
            if (path.equals("m/wxPayOnConfig/serverOrderViewNewOnLoading")) {
                // The H5 order page: its one link hands the unpaid order to the pay app.
                String code = p.getOrDefault("code", "");
                String link = "alipay".equals(p.get("type")) ? "alipays://platformapi/startapp?saId=10000007&orderNo=" + code
                        : "weixin://wap/pay?prepayid=wx" + code;
                send(ex, 200, "text/html;charset=utf-8", ("<html><body><p>" + p.getOrDefault("name", "") + "</p><a href=\"" + link
                        + "\">去支付</a></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement answer = answer(path, p);
            if (answer == null) {
                send(ex, 404, "application/json", "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                String json = new Gson().toJson(answer).replace("{server}", baseUrl);
                send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonElement answer(String path, Map<String, String> p) {
        switch (path) {
            case "api/doRegisterOnNew": return register(p);
            case "api/doLoginOnNew": return login(p);
            case "api/updatePswOnNew": return changePassword(p);
            case "api/userIsVip": return isVip(p);
            case "api/baZi/saveUserContact": return saveFeedback(p);
            case "api/baZi/getUserContactOnPage": return feedbackPage(p);
            case "barcode/generate": return generateBarcode(p);
            case "barcode2/query": return queryGoods(p);
            case "sms/sendcode.action": return sendSmsCode(p);
            case "v1/oneclick/check": return oneClickCheck(p);
            // Both WeChat OAuth paths give errcode 40029 "invalid code" for every request,
            // whatever code or token is sent. The real WeChat API returns an access token, or the
            // user's profile, when the code is valid, so a WeChat login can only fail against this
            // server.
            case "sns/oauth2/access_token":
            case "sns/userinfo": return obj("errcode", "40029", "errmsg", "invalid code");
            case "wxPayOnConfig/createServerOrderOnPackageName": return createOrder(p);
            case "wxPayOnConfig/queryOrderStatusOnPackageName": {
                JsonObject r = obj("code", 200, "msg", "");
                r.add("data", obj("trade_state", "NOTPAY"));
                return r;
            }
            case "orderApi/getOrderStatus": return obj("code", 200, "msg", "未支付", "data", 0);
            default: return data.get(path);
        }
    }

    /** A WeChat app-pay order for the request: the pay request's fields, never paid. */
    private static JsonObject createOrder(Map<String, String> p) {
        String code = p.getOrDefault("code", "");
        if (code.isEmpty()) return obj("code", 201, "msg", "订单号不能为空");
        String nonce = Integer.toHexString(code.hashCode());
        JsonObject r = obj("code", 200, "msg", "");
        r.add("data", obj("appId", "wxstandin0000000", "partnerId", "1900000109", "prepayId", "wx" + code,
                "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Integer.toHexString((code + nonce).hashCode()).toUpperCase()));
        return r;
    }

    private static JsonObject register(Map<String, String> p) {
        String name = p.getOrDefault("username", "");
        if (name.isEmpty()) return obj("code", 201, "msg", "用户名不能为空");
        if (users.containsKey(name)) return obj("code", 1, "msg", "该用户已注册");
        JsonObject user = obj("id", String.valueOf(users.size() + 1), "username", name,
                "nickName", p.getOrDefault("nickName", name), "loginType", p.getOrDefault("loginType", "1"),
                "password", p.getOrDefault("pwd", ""), "isVip", 0);
        users.put(name, user);
        return withUser(200, "注册成功", user);
    }

    private static JsonObject login(Map<String, String> p) {
        JsonObject user = users.get(p.getOrDefault("username", ""));
        if (user == null) return obj("code", 201, "msg", "用户不存在");
        if (!user.get("password").getAsString().equals(p.getOrDefault("pwd", ""))) return obj("code", 201, "msg", "密码错误");
        return withUser(200, "登录成功", user);
    }

    private static JsonObject changePassword(Map<String, String> p) {
        JsonObject user = users.get(p.getOrDefault("username", ""));
        if (user == null) return obj("code", 201, "msg", "用户不存在");
        if (!user.get("password").getAsString().equals(p.getOrDefault("oldPsw", ""))) return obj("code", 201, "msg", "原密码错误");
        user.addProperty("password", p.getOrDefault("newPsw", ""));
        return withUser(200, "修改成功", user);
    }

    /** Sends a code of codeLen digits to the phone: printed, as the SMS reaching its user. */
    private static JsonObject sendSmsCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) return obj("code", 413, "msg", "手机号码有误");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < parseInt(p.get("codeLen"), 4); i++) code.append(random.nextInt(10));
        lastSmsCode = code.toString();
        System.out.println("SMS to " + mobile + ": 验证码 " + lastSmsCode);
        return obj("code", 200, "msg", "1", "obj", lastSmsCode);
    }

    /** The last SMS code sent, as its phone's user reads it. */
    public static String lastSmsCode() {
        return lastSmsCode;
    }

    /** The one-click check: the phone number of the SIM that the quick-login token stands for. */
    private static JsonObject oneClickCheck(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        if (token.isEmpty()) return obj("code", 400, "msg", "token不能为空");
        JsonObject r = obj("code", 200, "msg", "ok");
        r.add("data", obj("phone", String.format("139%08d", Math.floorMod(token.hashCode(), 100000000))));
        return r;
    }

    private static JsonObject isVip(Map<String, String> p) {
        String id = p.getOrDefault("userId", "");
        for (JsonObject user : users.values()) {
            if (user.get("id").getAsString().equals(id)) return withUser(200, "", user);
        }
        return obj("code", -1, "msg", "用户不存在");
    }

    private static JsonObject withUser(int code, String msg, JsonObject user) {
        JsonObject r = obj("code", code, "msg", msg);
        r.add("obj", user.deepCopy());
        return r;
    }

    private static JsonObject saveFeedback(Map<String, String> p) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        feedback.add(obj("id", feedback.size() + 1, "contactType", Integer.parseInt(p.getOrDefault("contactType", "0")),
                "status", 0, "userId", p.getOrDefault("userId", ""), "username", p.getOrDefault("username", ""),
                "channel", p.getOrDefault("channel", ""), "contactData", p.getOrDefault("contactData", ""),
                "replyMessage", "", "replyTime", "", "imgSrc", p.getOrDefault("imgSrc", ""), "createTime", time));
        return obj("code", 200, "msg", "提交成功");
    }

    private static JsonObject feedbackPage(Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (feedback) {
            for (JsonObject f : feedback) if (f.get("userId").getAsString().equals(p.getOrDefault("userId", ""))) mine.add(0, f);
        }
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int limit = Math.max(1, Integer.parseInt(p.getOrDefault("limit", "10")));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) rows.add(mine.get(i));
        JsonObject r = obj("code", 200, "msg", "", "count", mine.size(), "pageCount", (mine.size() + limit - 1) / limit);
        r.add("data", rows);
        return r;
    }

    private static JsonObject generateBarcode(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        BarcodeFormat format;
        switch (type) {
            case "EAN13": case "ISBN": format = BarcodeFormat.EAN_13; break;
            case "EAN8": format = BarcodeFormat.EAN_8; break;
            case "CODE128": case "GS1128": format = BarcodeFormat.CODE_128; break;
            case "CODE39": case "CODE3": format = BarcodeFormat.CODE_39; break;
            case "CODE93": format = BarcodeFormat.CODE_93; break;
            case "I25": format = BarcodeFormat.ITF; break;
            default: return obj("status", 202, "msg", "不支持的条码类型", "result", "");
        }
        int scale = Math.max(1, parseInt(p.get("scale"), 2));
        int height = Math.max(20, parseInt(p.get("height"), 60));
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, 10);
            BitMatrix m = new MultiFormatWriter().encode(p.getOrDefault("barcode", ""), format, 0, height, hints);
            JsonObject result = obj("barcode", Base64.getEncoder().encodeToString(png(m, scale)), "type", type,
                    "fontsize", p.getOrDefault("fontsize", ""), "dpi", p.getOrDefault("dpi", ""),
                    "scale", p.getOrDefault("scale", ""), "height", p.getOrDefault("height", ""));
            JsonObject r = obj("status", 0, "msg", "ok");
            r.add("result", result);
            return r;
        } catch (Exception e) {
            return obj("status", 203, "msg", "条码内容不正确", "result", "");
        }
    }

    private static JsonObject queryGoods(Map<String, String> p) {
        JsonElement goods = data.getAsJsonObject("goods").get(p.getOrDefault("barcode", ""));
        if (goods == null) return obj("status", 205, "msg", "没有信息");
        JsonObject r = obj("status", 0, "msg", "ok");
        r.add("result", goods);
        return r;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A greyscale PNG of the matrix, each module scale pixels wide. */
    private static byte[] png(BitMatrix m, int scale) throws IOException {
        int w = m.getWidth() * scale, h = m.getHeight();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(m.get(x / scale, y) ? 0 : 255);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 0, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
