// Stand-in for the app's remote account + VIP server (not reachable here): a JDK HTTP server on loopback.
package hoststubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POST (form params; token in the "token" header) → JSON {code (200 = ok), msg, data}:
 * sms(phone) issues a 6-digit code and prints it (no SMS is sent); login(phone, code) → {token, user};
 * user/info → user; vip/list → {list, wxPay, zfbPay}; vip/order(vipId, payType zfb|wx) → {orderString}
 * or the WeChat pay request fields. GET agreement, privacy → HTML pages. It never makes a user VIP by itself.
 */
public class AccountServer {
    private static final String[][] PLANS = {{"1", "月度会员", "18.00"}, {"2", "年度会员", "68.00"}, {"3", "永久会员", "98.00"}};
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new HashMap<>(), issued = new HashMap<>(), tokens = new HashMap<>();
    private static final Map<String, JSONObject> users = new HashMap<>();
    private static HttpServer server;

    public static String start() throws IOException {
        return start(0);
    }

    /** Starts (once) on 127.0.0.1:port (0 = any free port); returns the base url for BasisInfo.baseUrl. */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", AccountServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Stops and forgets all codes, users and tokens. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        codes.clear();
        issued.clear();
        tokens.clear();
        users.clear();
    }

    /** The last code issued for a phone (what the SMS would have said), or null. */
    public static synchronized String lastCode(String phone) {
        return issued.get(phone);
    }

    private static void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.equals("agreement") || path.equals("privacy")) {
            String title = path.equals("agreement") ? "用户协议" : "隐私政策";
            out = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            JSONObject reply;
            try {
                reply = api(path, params(ex), ex.getRequestHeaders().getFirst("token"));
            } catch (Exception e) {
                reply = new JSONObject(Map.of("code", 500, "msg", "服务器错误"));
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static synchronized JSONObject api(String path, Map<String, String> p, String token) throws Exception {
        String phone = token == null ? null : tokens.get(token);
        switch (path) {
            case "sms": {
                String ph = p.getOrDefault("phone", "");
                if (!ph.matches("1\\d{10}")) return reply(400, "手机号格式不正确", null);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(ph, code);
                issued.put(ph, code);
                System.out.println("SMS code for " + ph + ": " + code);
                return reply(200, "发送成功", null);
            }
            case "login": {
                String ph = p.getOrDefault("phone", "");
                if (!p.getOrDefault("code", "").equals(codes.get(ph))) return reply(400, "验证码错误", null);
                codes.remove(ph);
                if (!users.containsKey(ph)) {
                    users.put(ph, new JSONObject().put("phone", ph).put("name", "用户" + ph.substring(7))
                            .put("photo", "").put("vipId", "").put("time", 0));
                }
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, ph);
                return reply(200, "登录成功", new JSONObject().put("token", t).put("user", users.get(ph)));
            }
            case "user/info":
                return phone == null ? reply(401, "请先登录", null) : reply(200, "ok", users.get(phone));
            case "vip/list": {
                JSONArray list = new JSONArray();
                for (String[] plan : PLANS) {
                    list.put(new JSONObject().put("id", plan[0]).put("name", plan[1]).put("zfbMoney", plan[2]).put("wxMoney", plan[2]));
                }
                return reply(200, "ok", new JSONObject().put("list", list).put("zfbPay", true).put("wxPay", true));
            }
            case "vip/order": {
                if (phone == null) return reply(401, "请先登录", null);
                String[] plan = null;
                for (String[] pl : PLANS) if (pl[0].equals(p.get("vipId"))) plan = pl;
                if (plan == null) return reply(400, "套餐不存在", null);
                String tradeNo = System.currentTimeMillis() + String.format("%06d", random.nextInt(1000000));
                if ("wx".equals(p.get("payType"))) {
                    JSONObject w = new JSONObject().put("appid", "wx0000000000000000").put("partnerid", "1900000000")
                            .put("prepayid", "wx" + tradeNo).put("package", "Sign=WXPay")
                            .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                            .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    // The sign is an MD5 of this JSON text, whereas a WeChat Pay signature hashes
                    // the sorted key=value pairs plus the merchant key.
                    return reply(200, "ok", w.put("sign", hex(digest("MD5", w.toString())).toUpperCase()));
                }
                JSONObject biz = new JSONObject().put("out_trade_no", tradeNo).put("total_amount", plan[2])
                        .put("subject", plan[1]).put("product_code", "QUICK_MSECURITY_PAY");
                String order = "app_id=2021000000000000&biz_content=" + enc(biz.toString())
                        + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                        + enc(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())) + "&version=1.0";
                // No merchant key here: the "sign" is a digest of the order, a placeholder for the RSA2 signature.
                order += "&sign=" + enc(Base64.getEncoder().encodeToString(digest("SHA-256", order)));
                return reply(200, "ok", new JSONObject().put("orderString", order));
            }
            default:
                return reply(404, "接口不存在", null);
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(b);
        }
        Map<String, String> m = new HashMap<>();
        for (String s : new String[]{ex.getRequestURI().getRawQuery(), b.toString(StandardCharsets.UTF_8)}) {
            if (s == null || s.isEmpty()) continue;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static byte[] digest(String algorithm, String s) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
