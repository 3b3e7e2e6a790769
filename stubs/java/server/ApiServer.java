/*
 * Stand-in for the app's remote server (not available): a small HTTP server on this machine, bound
 * to the loopback address only, answering the calls of com.elvoria.shuju.api.Api from the data of
 * a JSON file (users, goods, orders, articles, files). Changes (registrations, orders) stay in
 * memory. Sessions go by the PHPSESSID cookie set at login.
 *
 * Start: java server.ApiServer <data.json> [port, default 8765, 0 = any]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    /** The app's AES key string for the users' port and passwd. */
    static final String AES_KEY = "YOUR_AES_KEY";
    /** WeChat pay settings this stand-in signs with (the app registers the same app id). */
    static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    static final String WX_PARTNER_ID = "1900000109";
    static final String WX_KEY = "WX_API_KEY_PLACEHOLDER";

    private final JsonArray users;
    private final JsonArray goods;
    private final JsonArray orders;
    private final JsonArray articles;
    private final JsonObject files;
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public ApiServer(File dataFile) throws IOException {
        Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject data;
        try {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        users = array(data, "users");
        goods = array(data, "goods");
        orders = array(data, "orders");
        articles = array(data, "articles");
        files = data.has("files") ? data.getAsJsonObject("files") : new JsonObject();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ApiServer <data.json> [port]");
            System.exit(2);
        }
        ApiServer apiServer = new ApiServer(new File(args[0]));
        int port = apiServer.start(args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("Server stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Starts on the loopback address; port 0 takes any free port. Returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            if (!files.has(name)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            send(exchange, files.get(name).getAsString().getBytes(StandardCharsets.UTF_8), "application/octet-stream");
            return;
        }
        Map<String, String> p = params(exchange);
        String session = cookie(exchange, "PHPSESSID");
        JsonObject user = session == null ? null : find(users, "email", sessions.get(session));
        JsonObject reply;
        if (path.equals("/user/login")) {
            reply = login(exchange, p);
        } else if (path.equals("/user/register")) {
            reply = register(p);
        } else if (path.equals("/user/logout")) {
            if (session != null) sessions.remove(session);
            reply = reply("1", "退出成功");
        } else if (path.equals("/user/transfer")) {
            reply = transfer(user, p.get("port"));
        } else if (path.equals("/article/list")) {
            reply = articles(p);
        } else if (path.equals("/goods/list")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : goods) {
                if (str(e.getAsJsonObject(), "category").equals(p.get("category"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(e.getAsJsonObject(), "id"));
                    list.add(item);
                }
            }
            reply = reply("1", null);
            reply.add("data", list);
        } else if (path.equals("/goods/detail")) {
            JsonObject g = find(goods, "id", p.get("id"));
            if (g == null) {
                reply = reply("-1", "商品不存在");
            } else {
                reply = reply("1", null);
                reply.add("data", copy(g, "id", "title", "marketprice", "description"));
            }
        } else if (path.equals("/order/list")) {
            reply = orderList(user, p);
        } else if (path.equals("/order/delete")) {
            JsonObject order = find(orders, "id", p.get("id"));
            if (user == null) {
                reply = reply("-3", "未登录");
            } else if (order == null || !str(order, "email").equals(str(user, "email"))) {
                reply = reply("-1", "订单不存在");
            } else {
                order.addProperty("status", "5");
                reply = reply("1", "删除成功");
            }
        } else if (path.equals("/order/submit")) {
            reply = submit(user, p);
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        send(exchange, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private JsonObject login(HttpExchange exchange, Map<String, String> p) {
        JsonObject user = find(users, "email", p.get("email"));
        if (user == null || !str(user, "password").equalsIgnoreCase(p.get("passwd"))) {
            return reply("-1", "用户名或密码错误");
        }
        String session = hex(16);
        sessions.put(session, str(user, "email"));
        exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
        JsonObject msg = new JsonObject();
        msg.addProperty("email", str(user, "email"));
        msg.addProperty("port", encrypt(str(user, "port")));
        msg.addProperty("passwd", encrypt(str(user, "passwd")));
        JsonObject reply = reply("1", null);
        reply.add("msg", msg);
        return reply;
    }

    private JsonObject register(Map<String, String> p) {
        String email = p.get("email");
        String passwd = p.get("passwd");
        if (email == null || email.isEmpty() || passwd == null || passwd.isEmpty()) {
            return reply("-1", "参数错误");
        }
        if (find(users, "email", email) != null) {
            return reply("-1", "该邮箱已注册");
        }
        int port = 10000;
        for (JsonElement e : users) {
            port = Math.max(port, Integer.parseInt(str(e.getAsJsonObject(), "port")) + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("email", email);
        user.addProperty("password", passwd);
        user.addProperty("username", p.get("username"));
        user.addProperty("port", String.valueOf(port));
        user.addProperty("passwd", hex(4));
        String[] zero = {"t", "u", "d", "transfer_enable", "vip", "istest"};
        for (String key : zero) {
            user.addProperty(key, "0");
        }
        user.addProperty("switch1", "1");
        user.addProperty("enable", "1");
        user.addProperty("end_time", "");
        users.add(user);
        return reply("1", "注册成功");
    }

    private JsonObject transfer(JsonObject user, String port) {
        if (user == null) return reply("-3", "未登录");
        if (!str(user, "port").equals(port)) return reply("-1", "参数错误");
        if (!str(user, "enable").equals("1")) return reply("-2", "账户被禁用");
        JsonObject reply = reply("1", null);
        reply.add("data", copy(user, "t", "u", "d", "transfer_enable", "switch1", "enable", "vip", "end_time", "istest"));
        return reply;
    }

    private JsonObject articles(Map<String, String> p) {
        int size = Integer.parseInt(p.containsKey("size") ? p.get("size") : "10");
        JsonArray list = new JsonArray();
        for (JsonElement e : articles) {
            String category = str(e.getAsJsonObject(), "category");
            if (list.size() < size && (category.isEmpty() || category.equals(p.get("category")))) {
                list.add(e);
            }
        }
        JsonObject reply = reply("1", null);
        reply.add("data", list);
        return reply;
    }

    private JsonObject orderList(JsonObject user, Map<String, String> p) {
        if (user == null) return reply("-3", "未登录");
        int size = Integer.parseInt(p.get("pagesize"));
        int page = Integer.parseInt(p.get("page"));
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (str(order, "email").equals(str(user, "email"))) mine.add(order);
        }
        int from = (page - 1) * size;
        if (page > 1 && from >= mine.size()) return reply("2", "没有更多订单");
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, mine.size()); i++) {
            list.add(copy(mine.get(i), "id", "title", "price", "paytypename", "createtime", "status"));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject reply = reply("1", null);
        reply.add("data", data);
        return reply;
    }

    private JsonObject submit(JsonObject user, Map<String, String> p) {
        if (user == null) return reply("-3", "未登录");
        JsonObject g = find(goods, "id", p.get("goods_id"));
        String type = p.get("paytype");
        if (g == null || !("1".equals(type) || "2".equals(type))) return reply("-1", "参数错误");
        int id = 0;
        for (JsonElement e : orders) {
            id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        }
        long now = System.currentTimeMillis() / 1000;
        String tradeNo = now + hex(4);
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(id + 1));
        order.addProperty("email", str(user, "email"));
        order.addProperty("goods_id", str(g, "id"));
        order.addProperty("title", str(g, "title"));
        order.addProperty("price", str(g, "marketprice"));
        order.addProperty("paytypename", "2".equals(type) ? "支付宝" : "微信");
        order.addProperty("createtime", String.valueOf(now));
        order.addProperty("status", "0");
        order.addProperty("out_trade_no", tradeNo);
        orders.add(order);
        JsonObject data = new JsonObject();
        if ("2".equals(type)) {
            JsonObject info = new JsonObject();
            info.addProperty("out_trade_no", tradeNo);
            info.addProperty("subject", str(g, "title"));
            info.addProperty("body", str(g, "description"));
            info.addProperty("total_amount", str(g, "marketprice"));
            data.add("info", info);
        } else {
            Map<String, String> pay = new TreeMap<String, String>();
            pay.put("appid", WX_APP_ID);
            pay.put("partnerid", WX_PARTNER_ID);
            pay.put("prepayid", "wx" + tradeNo);
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", hex(16));
            pay.put("timestamp", String.valueOf(now));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> entry : pay.entrySet()) {
                signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            signed.append("key=").append(WX_KEY);
            JsonObject android = new JsonObject();
            for (Map.Entry<String, String> entry : pay.entrySet()) {
                android.addProperty(entry.getKey(), entry.getValue());
            }
            android.addProperty("sign", md5(signed.toString()).toUpperCase());
            JsonObject msg = new JsonObject();
            msg.add("android", android);
            data.add("msg", msg);
        }
        JsonObject reply = reply("1", null);
        reply.add("data", data);
        return reply;
    }

    /** AES-256/CBC/PKCS5 with SHA-256 of the key string; Base64 of IV || ciphertext. */
    static String encrypt(String plain) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(AES_KEY.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    private static JsonArray array(JsonObject data, String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.addProperty(key, str(from, key));
        }
        return to;
    }

    private static JsonObject reply(String error, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        if (msg != null) reply.addProperty("msg", msg);
        return reply;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        String form = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) form = query + "&" + form;
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1].replace("\"", "");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
