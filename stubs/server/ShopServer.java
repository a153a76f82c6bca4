package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the shop's server: serves every api path the app posts to, on 127.0.0.1, with
 * in-memory state seeded from shop.json. Signed requests carry a token, the md5 of their values
 * in the order the app builds it; a wrong token or user is refused. start() points the app at it
 * through the "shop.server" system property.
 */
public class ShopServer {

    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        SIGNED.put("/api/v2/app/user/order/dlist", new String[]{"vscode", "cid", "imei", "imsi", "pid", "pid", "utoken", "date"});
        SIGNED.put("/api/v2/app/user/order/rlist", new String[]{"vscode", "cid", "imei", "imsi", "pid", "utoken", "date"});
        SIGNED.put("/api/v2/app/user/order/remit", new String[]{"vscode", "cid", "imei", "imsi", "pid", "rid", "pid", "utoken", "utoken", "date"});
        SIGNED.put("/api/v2/app/user/wechat/bind", new String[]{"vscode", "cid", "imei", "imsi", "pid", "we", "utoken", "date"});
        SIGNED.put("/api/v2/app/user/info", new String[]{"vscode", "cid", "imei", "imsi", "pid", "utoken", "date"});
        SIGNED.put("/api/v2/app/user/login", new String[]{"vscode", "cid", "imei", "imsi", "phone", "date"});
    }

    public final JSONObject data;
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final Random random = new Random();

    private ShopServer() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/server/shop.json")) {
            data = JSON.parseObject(read(in));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server on a free port and points the app's api hosts at it.
     */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        server.http.start();
        System.setProperty("shop.server", "http://127.0.0.1:" + server.http.getAddress().getPort());
        return server;
    }

    public void stop() {
        System.clearProperty("shop.server");
        http.stop(0);
    }

    /**
     * The seeded user with this pid, as the server holds it now.
     */
    public JSONObject user(String pid) {
        return userWith("pid", pid);
    }

    private JSONObject userWith(String field, String value) {
        for (Object user : data.getJSONArray("users")) {
            if (value.equals(((JSONObject) user).getString(field))) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : read(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, String> logged = new LinkedHashMap<>(form);
        logged.put("path", path);
        requests.add(logged);
        int status = 200;
        Object body;
        synchronized (this) {
            JSONObject user = form.containsKey("pid") ? user(form.get("pid")) : null;
            if (SIGNED.containsKey(path) && !signed(path, form, user)) {
                status = 401;
                body = error("登录失效");
            } else {
                body = answer(path, form, user);
                if (body == null) {
                    status = 404;
                    body = error("not found");
                } else if (body instanceof JSONObject && ((JSONObject) body).containsKey("msg")) {
                    status = 400;
                }
            }
        }
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> form, JSONObject user) {
        switch (path) {
            case "/api/v1/shops/searchTag":
                return new JSONObject().fluentPut("tag", data.getString("tag"));
            case "/api/v1/activitys/banners2":
                return new JSONObject().fluentPut("banners", data.get("banners")).fluentPut("sections", data.get("sections"));
            case "/api/v1/app/config":
                return data.get("config");
            case "/api/v1/shops/wares":
                return wares(form);
            case "/api/v1/shops/detail": {
                JSONObject detail = data.getJSONObject("details").getJSONObject(form.get("sid"));
                if (detail == null) {
                    return error("没有详情");
                }
                if (!"1".equals(form.get("full"))) {
                    return new JSONObject().fluentPut("sid", detail.get("sid")).fluentPut("item_detail", detail.get("item_detail"));
                }
                return detail;
            }
            case "/api/v1/shops/link": {
                String sid = form.get("sid");
                if (ware(sid) == null) {
                    return error("没有该商品");
                }
                String code = Integer.toHexString(sid.hashCode());
                return new JSONObject().fluentPut("crslink", "https://s.shop.example/" + code)
                        .fluentPut("crllink", "https://uland.shop.example/coupon?sid=" + sid).fluentPut("crtoken", "￥" + code + "￥");
            }
            case "/api/v1/report/stat":
            case "/api/v1/report/buy":
            case "/api/v1/report/click":
            case "/api/v1/report/track":
                return new JSONObject();
            case "/api/v2/app/user/info":
                return user;
            case "/api/v2/app/user/login": {
                JSONObject found = userWith("phone", form.get("phone"));
                return found != null ? found : error("用户不存在");
            }
            case "/api/v2/app/user/wechat/bind":
                if (form.get("we").isEmpty()) {
                    return error("微信号不能为空");
                }
                user.put("wechat", form.get("we"));
                return user;
            case "/api/v2/app/user/order/dlist":
                return data.get("gifts");
            case "/api/v2/app/user/order/rlist":
                return records(user.getString("pid"));
            case "/api/v2/app/user/order/remit":
                return remit(form, user);
            default:
                return null;
        }
    }

    private JSONArray wares(Map<String, String> form) {
        int type = Integer.parseInt(form.get("type"));
        int category = Integer.parseInt(form.get("category"));
        List<JSONObject> found = new ArrayList<>();
        for (Object item : data.getJSONArray("wares")) {
            JSONObject ware = (JSONObject) item;
            if ((type < 0 || ware.getIntValue("type") == type) && (category < 0 || ware.getIntValue("category") == category)) {
                found.add(ware);
            }
        }
        String key = "1".equals(form.get("sort")) ? "sales" : "2".equals(form.get("sort")) ? "sprice" : null;
        if (key != null) {
            int sign = "1".equals(form.get("desc")) ? -1 : 1;
            found.sort((a, b) -> sign * Float.compare(a.getFloatValue(key), b.getFloatValue(key)));
        }
        int size = Integer.parseInt(form.get("size"));
        int from = Math.min(found.size(), (Integer.parseInt(form.get("page")) - 1) * size);
        return new JSONArray(new ArrayList<>(found.subList(from, Math.min(found.size(), from + size))));
    }

    private JSONObject ware(String sid) {
        for (Object ware : data.getJSONArray("wares")) {
            if (((JSONObject) ware).getString("sid").equals(sid)) {
                return (JSONObject) ware;
            }
        }
        return null;
    }

    private JSONArray records(String pid) {
        JSONObject all = data.getJSONObject("records");
        if (!all.containsKey(pid)) {
            all.put(pid, new JSONArray());
        }
        return all.getJSONArray(pid);
    }

    private Object remit(Map<String, String> form, JSONObject user) {
        JSONObject gift = null;
        for (Object item : data.getJSONArray("gifts")) {
            if (((JSONObject) item).getString("rid").equals(form.get("rid"))) {
                gift = (JSONObject) item;
            }
        }
        if (gift == null) {
            return error("兑换失败");
        }
        if (form.get("we").isEmpty()) {
            return error("请先绑定微信号");
        }
        long points = user.getLongValue("points") - gift.getLongValue("rcode");
        if (points < 0) {
            return error("余额不足");
        }
        user.put("points", points);
        String qcode = String.format("%08d", random.nextInt(100000000));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        records(user.getString("pid")).add(0, new JSONObject().fluentPut("rname", gift.get("rname")).fluentPut("ctime", time).fluentPut("qcode", qcode));
        return new JSONObject().fluentPut("points", points).fluentPut("qcode", qcode);
    }

    private boolean signed(String path, Map<String, String> form, JSONObject user) {
        String[] keys = SIGNED.get(path);
        if (Arrays.asList(keys).contains("utoken") && (user == null || !user.getString("utoken").equals(form.get("utoken")))) {
            return false;
        }
        StringBuilder joined = new StringBuilder();
        for (String key : keys) {
            joined.append(key.equals("date") ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : form.get(key));
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5)).equals(form.get("token"));
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject error(String msg) {
        return new JSONObject().fluentPut("msg", msg);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
