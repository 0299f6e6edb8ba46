// Stand-in for the app's API server and the joke (jisu) API: serves both on this machine from stubs/server/data.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Gson GSON = new Gson();

    /** Agreement links, places with their weather, update configs by configKey, joke keys per account, jokes. */
    public JsonArray agreements, places, accounts, jokes;
    public JsonObject configs;
    /** Every feedback received, in order. */
    public final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();
    /** Every update-config request received, in order. */
    public final List<JsonObject> configRequests = new CopyOnWriteArrayList<>();
    /** Raw reply body per endpoint (e.g. "weather/info"), served instead of the computed answer. */
    public final Map<String, String> replies = new ConcurrentHashMap<>();

    public final String apiBase, jokeBase;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private ApiServer(File root) throws IOException {
        String xml = Files.readString(new File(root, "src/main/res/values/net.xml").toPath());
        apiBase = setting(xml, "api_base_url");
        jokeBase = setting(xml, "joke_base_url");
        File data = new File(root, "stubs/server/data");
        agreements = read(data, "agreements.json").getAsJsonArray();
        places = read(data, "weather.json").getAsJsonArray();
        accounts = read(data, "accounts.json").getAsJsonArray();
        jokes = read(data, "jokes.json").getAsJsonArray();
        configs = read(data, "configs.json").getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(apiBase).getPort()), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public static ApiServer start() {
        try {
            File root = new File(System.getProperty("user.dir")).getAbsoluteFile();
            while (!new File(root, "stubs/server/data").isDirectory()) root = root.getParentFile();
            ApiServer server = new ApiServer(root);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private static String setting(String xml, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*>([^<]+)<").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no " + name);
        return m.group(1).trim();
    }

    private static JsonElement read(File dir, String name) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String apiPath = URI.create(apiBase).getPath(), jokePath = URI.create(jokeBase).getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String name = path.startsWith(apiPath) ? path.substring(apiPath.length())
                    : path.startsWith(jokePath) ? path.substring(jokePath.length()) : path;
            String raw = replies.get(name);
            if (raw != null) {
                send(ex, 200, "application/json", raw);
            } else if (path.equals(apiPath + "protocol/list")) {
                JsonArray list = new JsonArray();
                for (JsonElement e : agreements) {
                    JsonObject a = new JsonObject();
                    a.addProperty("protocolType", type(e));
                    a.addProperty("protocolUrl", apiBase + "protocol/page?type=" + type(e));
                    list.add(a);
                }
                send(ex, 200, "application/json", reply(200, "ok", list));
            } else if (path.equals(apiPath + "protocol/page")) {
                page(ex, agreements, e -> String.valueOf(type(e)).equals(query.get("type")), "title", "text");
            } else if (path.equals(apiPath + "feedback/add")) {
                JsonObject fb = JsonParser.parseString(body).getAsJsonObject();
                JsonElement content = fb.get("content");
                if (content == null || content.isJsonNull() || content.getAsString().trim().isEmpty()) {
                    send(ex, 200, "application/json", reply(400, "反馈内容不能为空", null));
                } else {
                    feedbacks.add(fb);
                    send(ex, 200, "application/json", reply(200, "ok", GSON.toJsonTree("反馈已收到，感谢您的支持")));
                }
            } else if (path.equals(apiPath + "weather/info")) {
                send(ex, 200, "application/json", weather(form(body)));
            } else if (path.equals(apiPath + "config/get")) {
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                configRequests.add(req);
                JsonElement key = req.get("configKey");
                JsonObject c = key == null || key.isJsonNull() ? null : configs.getAsJsonObject(key.getAsString());
                if (c == null) {
                    send(ex, 200, "application/json", reply(404, "配置不存在", null));
                } else {
                    JsonObject value = c.getAsJsonObject("configValue").deepCopy();
                    if (value.has("downloadUrl")) value.addProperty("downloadUrl", apiBase + value.get("downloadUrl").getAsString());
                    JsonObject d = new JsonObject();
                    d.addProperty("configKey", key.getAsString());
                    d.addProperty("configValue", value.toString());
                    d.add("status", c.get("status"));
                    send(ex, 200, "application/json", reply(200, "ok", d));
                }
            } else if (path.equals(apiPath + "account/jisu")) {
                String key = null;
                for (JsonElement e : accounts) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.get("account").getAsString().equals(query.get("account"))
                            && a.get("appSource").getAsString().equals(query.get("appSource"))) {
                        key = a.get("true".equals(query.get("test")) ? "testKey" : "key").getAsString();
                    }
                }
                send(ex, 200, "application/json", key == null ? reply(404, "账号不存在", null)
                        : reply(200, "ok", GSON.toJsonTree(key)));
            } else if (path.equals(jokePath + "xiaohua/text")) {
                send(ex, 200, "application/json", jokeList(query));
            } else if (path.equals(jokePath + "xiaohua/detail")) {
                page(ex, jokes, e -> String.valueOf(jokeIndex(e)).equals(query.get("id")), null, "content");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static int type(JsonElement e) {
        return e.getAsJsonObject().get("protocolType").getAsInt();
    }

    private int jokeIndex(JsonElement e) {
        for (int i = 0; i < jokes.size(); i++) if (jokes.get(i) == e) return i;
        return -1;
    }

    private static String reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o.toString();
    }

    private String weather(Map<String, String> f) {
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("province").getAsString().equals(f.get("province"))
                    || !p.get("city").getAsString().equals(f.get("city"))
                    || !p.get("area").getAsString().equals(f.get("area"))) continue;
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd "), full = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
            Calendar c = Calendar.getInstance();
            JsonObject condition = new JsonObject();
            condition.addProperty("sunRise", day.format(c.getTime()) + p.get("sunRise").getAsString() + ":00");
            condition.addProperty("sunSet", day.format(c.getTime()) + p.get("sunSet").getAsString() + ":00");
            JsonArray temps = p.getAsJsonArray("temps"), hourly = new JsonArray();
            for (int i = 0; i < 25; i++) {
                int h = c.get(Calendar.HOUR_OF_DAY);
                JsonObject sky = null;
                for (JsonElement s : p.getAsJsonArray("skies")) {
                    if (s.getAsJsonObject().get("from").getAsInt() <= h) sky = s.getAsJsonObject();
                }
                JsonObject item = new JsonObject();
                item.addProperty("hour", String.valueOf(h));
                item.addProperty("temp", temps.get(h).getAsString());
                item.addProperty("condition", sky.get("condition").getAsString());
                item.addProperty("iconDay", sky.get("iconDay").getAsString());
                item.addProperty("iconNight", sky.get("iconNight").getAsString());
                item.addProperty("windDir", sky.get("windDir").getAsString());
                item.addProperty("windlevel", sky.get("windlevel").getAsString());
                item.addProperty("updatetime", full.format(c.getTime()));
                hourly.add(item);
                c.add(Calendar.HOUR_OF_DAY, 1);
            }
            JsonObject moji = new JsonObject(), data = new JsonObject();
            moji.add("hourly", hourly);
            moji.add("condition", condition);
            data.addProperty("weatherProvider", "moji");
            data.add("mojiData", moji);
            return reply(200, "ok", data);
        }
        return reply(404, "暂无该地区天气", null);
    }

    private String jokeList(Map<String, String> q) {
        JsonObject o = new JsonObject(), result = new JsonObject();
        o.add("result", result);
        boolean known = false;
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            known |= a.get("key").getAsString().equals(q.get("appkey")) || a.get("testKey").getAsString().equals(q.get("appkey"));
        }
        if (!known) {
            o.addProperty("status", 101);
            o.addProperty("msg", "APPKEY为空或不存在");
            return o.toString();
        }
        List<JsonElement> sorted = new ArrayList<>();
        jokes.forEach(sorted::add);
        if ("addtime".equals(q.get("sort"))) {
            sorted.sort((a, b) -> b.getAsJsonObject().get("addtime").getAsString()
                    .compareTo(a.getAsJsonObject().get("addtime").getAsString()));
        }
        int num = Math.max(1, Integer.parseInt(q.getOrDefault("pagenum", "1")));
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("pagesize", "20")));
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(sorted.size(), num * size); i++) {
            JsonObject j = sorted.get(i).getAsJsonObject().deepCopy();
            j.addProperty("url", jokeBase + "xiaohua/detail?id=" + jokeIndex(sorted.get(i)));
            list.add(j);
        }
        o.addProperty("status", 0);
        o.addProperty("msg", "ok");
        result.addProperty("total", sorted.size());
        result.addProperty("pagenum", num);
        result.addProperty("pagesize", size);
        result.add("list", list);
        return o.toString();
    }

    private void page(HttpExchange ex, JsonArray items, java.util.function.Predicate<JsonElement> match,
                      String title, String text) throws IOException {
        for (JsonElement e : items) {
            if (!match.test(e)) continue;
            JsonObject o = e.getAsJsonObject();
            String h = title == null ? "" : "<h3>" + o.get(title).getAsString() + "</h3>";
            send(ex, 200, "text/html", "<html><meta charset=\"utf-8\"><body>" + h + "<p>"
                    + o.get(text).getAsString() + "</p></body></html>");
            return;
        }
        send(ex, 404, "text/plain", "not found");
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
