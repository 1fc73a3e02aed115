// Stand-in for the app's own points server, which can't be had: a small working replacement on the
// JDK's HttpServer with in-memory state seeded from seed.json. It answers the
// /service/points/<module>?methods=<name> calls (form posts and JSON bodies alike) with the
// {"code":"GOOD","content":...} envelope, takes uploads at /upload/document and serves them back,
// and serves a new account's plain default picture (defaultHead in seed.json).
// The app reaches it through the JVM's proxy setting (-Dhttp.proxyHost/-Dhttp.proxyPort).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PointsServer {
    private static final String POINTS = "/service/points/";

    public final Store store;
    public final WeChatOAuth weChat = new WeChatOAuth();
    private final HttpServer http;
    private final Map<String, List<Module>> modules = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Gson gson = new Gson();

    private PointsServer(int port) throws IOException {
        store = new Store(Seed.load());
        register("tab", new TabModule(store));
        register("versions", new VersionModule(store));
        UserModule users = new UserModule(store);
        register("user_manage", new AccountModule(store, store.smsCodes));
        register("user_manage", users);
        FlowModule flow = new FlowModule(store);
        register("sold", flow.payRecord);
        register("sold", new SoldModule(store));
        register("index", new IndexModule(store));
        register("sold", new BalanceModule(store));
        register("sold", new PostModule(store));
        register("user_manage", new WeChatBindingModule(store));
        register("object", new PrizeModule(store));
        register("address_manage", new AddressModule(store));
        register("flow", flow);
        register("advise", new AdviceModule(store));
        register("discount", new HotSearchModule(store));
        register("synch", new SynchModule(store));
        register("app_recommend", new AppRecommendModule(store));
        CommunityModule community = new CommunityModule(store);
        register("topic", community.topic);
        register("article", community.article);
        register("comment", community.comment);
        register("interaction", new InteractionModule(store));
        DiscountModule discount = new DiscountModule(store);
        register("discount", discount);
        register("mycollects", discount.mycollects);
        GoodsModule goods = new GoodsModule(store);
        register("goods", goods);
        register("discount", goods.detail);
        register("exchange", new ExchangeModule(store));
        register("score", new ScoreModule(store));
        register("advertises", new PromotionModule(store, "advertises"));
        register("activities", new PromotionModule(store, "activities"));
        register("bootpage", new PromotionModule(store, "bootpage"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static PointsServer start(int port) throws IOException {
        return new PointsServer(port);
    }

    public static void main(String[] args) throws IOException {
        PointsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("points server on port " + server.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Several modules may answer one path; each takes the methods it knows. */
    private void register(String name, Module module) {
        modules.computeIfAbsent(name, k -> new ArrayList<>()).add(module);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith(POINTS)) {
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(uri.getRawQuery(), params);
                parseBody(body, params);
                reply(exchange, 200, call(path.substring(POINTS.length()), params), "application/json;charset=UTF-8");
            } else if (path.startsWith("/sns/")) {
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(uri.getRawQuery(), params);
                reply(exchange, 200, gson.toJson(weChat.call(path, new Params(params))).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
            } else if (path.equals("/upload/document")) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    // older app code: a form with one file part; the reply maps its file name to the address
                    reply(exchange, 200, uploadParts(uri, body, type), "application/json;charset=UTF-8");
                    return;
                }
                String url = store(uri, body);
                reply(exchange, 200, envelope("GOOD", url), "application/json;charset=UTF-8");
            } else if (path.equals(URI.create(store.seed.get("defaultHead").getAsString()).getPath())) {
                reply(exchange, 200, defaultHead(), "image/png");
            } else if (files.containsKey(path)) {
                reply(exchange, 200, files.get(path), "image/jpeg");
            } else if (store.downloads.containsKey(path)) {
                reply(exchange, 200, store.downloads.get(path), "application/vnd.android.package-archive");
            } else {
                reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private byte[] call(String moduleName, Map<String, String> params) {
        String method = params.get("methods");
        System.out.println("[server] " + moduleName + "." + method + " " + params);
        for (Module module : modules.getOrDefault(moduleName, new ArrayList<>())) {
            try {
                synchronized (store) {
                    return envelope("GOOD", module.call(method, new Params(params)));
                }
            } catch (UnknownMethod unknown) {
                // the next module of this path may know it
            } catch (Refused refused) {
                return envelope("ERROR", refused.getMessage());
            }
        }
        return envelope("ERROR", "unknown method " + moduleName + "." + method);
    }

    /** A new account's picture: one plain grey square. */
    private static byte[] defaultHead() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x9E9E9E));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String store(URI uri, byte[] data) {
        String name;
        synchronized (files) {
            name = "/upload/files/" + (files.size() + 1) + ".jpg";
            files.put(name, data);
        }
        String url = "http://" + uri.getAuthority() + name;
        System.out.println("[server] upload " + data.length + " bytes -> " + url);
        return url;
    }

    /** multipart/form-data: stores each file part; {"success":"true","content":{file name: address}} */
    private byte[] uploadParts(URI uri, byte[] body, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject content = new JsonObject();
        for (String part : text.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("filename=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String fileName = part.substring(nameAt + 10, part.indexOf('"', nameAt + 10));
            String data = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            content.addProperty(fileName, store(uri, data.getBytes(StandardCharsets.ISO_8859_1)));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", content.size() > 0 ? "true" : "false");
        reply.add("content", content.size() > 0 ? content : gson.toJsonTree("没有上传文件"));
        return gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] envelope(String code, Object content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.add("content", content == null ? gson.toJsonTree("") : gson.toJsonTree(content));
        return gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A JSON object body (older app code) or a form body (current app code). */
    private static void parseBody(byte[] body, Map<String, String> into) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                into.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
            }
        } else {
            parseForm(text, into);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
