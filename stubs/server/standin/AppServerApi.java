/*
 * Part of the server stand-ins (see StubServers): the app server's API at AddrConstrants.BASE.
 * Popups, recommended apps (with their icons' colours) and notices come from the data files
 * popups.json, apps.json and notices.json in the data dir (read at each request); push
 * registration, setup and modify are stored per UUID in push/<UUID>.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class AppServerApi {

    private final File dataDir;

    AppServerApi(File dataDir) {
        this.dataDir = dataDir;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        switch (method + " " + path) {
            case "GET /v1/hisApp/popup":
                popup(exchange);
                break;
            case "GET /v1/hisApp/recommendBanner":
                recommendBanner(exchange);
                break;
            case "POST /v1/hisApp/apptoken/regist":
                storePush(exchange, Http.form(exchange), "regist",
                        "appCode", "UUID", "deviceModel", "OS", "token");
                break;
            case "POST /v1/hisApp/push/setup":
                storePush(exchange, Http.form(exchange), "setup", "appCode", "UUID");
                break;
            case "PUT /v1/hisApp/apptoken/modify":
                storePush(exchange, Http.query(exchange), "modify", "appCode", "UUID", "token");
                break;
            case "GET /notice":
                notice(exchange);
                break;
            case "GET /recommend":
                recommendPage(exchange);
                break;
            case "GET /icon":
                icon(exchange);
                break;
            default:
                Http.fail(exchange, 404, "no such API: " + method + " " + path);
        }
    }

    /** The popups stored for the app code and OS whose version range holds the app's version. */
    private void popup(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.query(exchange);
        String appCode = query.get("appCode");
        String os = query.get("os");
        String version = query.get("version");
        if (Http.isEmpty(appCode) || Http.isEmpty(os)) {
            Http.fail(exchange, 400, "appCode and os are required");
            return;
        }
        List<Map<String, Object>> popups = new ArrayList<>();
        List<Map<String, Object>> records = Http.readRecords(new File(dataDir, "popups.json"));
        for (int i = 0; i < records.size(); i++) {
            Map<String, Object> record = records.get(i);
            if (!appCode.equals(record.get("appCode")) || !os.equalsIgnoreCase(String.valueOf(record.get("os")))
                    || !inRange(version, (String) record.get("minVersion"), (String) record.get("maxVersion"))) {
                continue;
            }
            Map<String, Object> popup = new LinkedHashMap<>();
            popup.put("idx", i + 1);
            popup.put("title", record.get("title"));
            popup.put("content", record.get("content"));
            popup.put("link", record.get("link"));
            popup.put("forceClose", Boolean.TRUE.equals(record.get("forceClose")));
            popups.add(popup);
        }
        Map<String, Object> answer = Http.answer(true, popups.size() + " popup(s)");
        answer.put("data", popups);
        Http.json(exchange, 200, answer);
    }

    /** Whether a dotted version lies in [min, max]; a bound left out is open. */
    static boolean inRange(String version, String min, String max) {
        if (Http.isEmpty(min) && Http.isEmpty(max)) {
            return true;
        }
        if (Http.isEmpty(version)) {
            return false;
        }
        return (Http.isEmpty(min) || compareVersions(version, min) >= 0)
                && (Http.isEmpty(max) || compareVersions(version, max) <= 0);
    }

    static int compareVersions(String a, String b) {
        String[] as = a.trim().split("\\.");
        String[] bs = b.trim().split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? number(as[i]) : 0;
            int y = i < bs.length ? number(bs[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private List<Map<String, Object>> apps(String appCode) throws IOException {
        List<Map<String, Object>> apps = new ArrayList<>();
        for (Map<String, Object> record : Http.readRecords(new File(dataDir, "apps.json"))) {
            if (appCode.equals(record.get("appCode"))) {
                Map<String, Object> app = new LinkedHashMap<>();
                app.put("name", record.get("name"));
                app.put("iconUrl", record.get("iconUrl"));
                app.put("storeLink", record.get("storeLink"));
                app.put("description", record.get("description"));
                apps.add(app);
            }
        }
        return apps;
    }

    /** The apps listed for the app code. */
    private void recommendBanner(HttpExchange exchange) throws IOException {
        String appCode = Http.query(exchange).get("appCode");
        if (Http.isEmpty(appCode)) {
            Http.fail(exchange, 400, "appCode is required");
            return;
        }
        List<Map<String, Object>> apps = apps(appCode);
        Map<String, Object> answer = Http.answer(true, apps.size() + " app(s)");
        answer.put("data", apps);
        Http.json(exchange, 200, answer);
    }

    /**
     * Checks that the required fields are there (and that the consent flags, where sent, are
     * true or false), then merges the fields into the UUID's record.
     */
    private void storePush(HttpExchange exchange, Map<String, String> fields, String call, String... required)
            throws IOException {
        for (String name : required) {
            if (Http.isEmpty(fields.get(name))) {
                Http.fail(exchange, 400, name + " is required");
                return;
            }
        }
        for (String flag : new String[] {"isUse", "isMarketingReceive", "isNighttimeReceive"}) {
            if (("setup".equals(call) || "regist".equals(call)) && !Http.isBoolean(fields.get(flag))) {
                Http.fail(exchange, 400, flag + " must be true or false");
                return;
            }
        }
        String uuid = fields.get("UUID");
        if (!uuid.matches("[A-Za-z0-9-]+")) {
            Http.fail(exchange, 400, "bad UUID");
            return;
        }
        File file = new File(dataDir, "push/" + uuid + ".json");
        synchronized (AppServerApi.class) {
            Map<String, String> record = Http.readFields(file);
            if (record == null) {
                record = new LinkedHashMap<>();
            }
            record.putAll(fields);
            record.put("lastCall", call);
            Http.write(file, record);
        }
        Http.json(exchange, 200, Http.answer(true, call + " stored for " + uuid));
    }

    /** The notice list page for the app code, from notices.json. */
    private void notice(HttpExchange exchange) throws IOException {
        String appCode = Http.query(exchange).get("appCode");
        StringBuilder body = new StringBuilder("<ul>");
        for (Map<String, Object> record : Http.readRecords(new File(dataDir, "notices.json"))) {
            if (record.get("appCode") != null && record.get("appCode").equals(appCode)) {
                body.append("<li><b>").append(Http.escape(record.get("title"))).append("</b> ")
                        .append(Http.escape(record.get("date"))).append("<p>")
                        .append(Http.escape(record.get("content"))).append("</p>");
                if (record.get("link") != null) {
                    body.append("<a href=\"").append(Http.escape(record.get("link"))).append("\">")
                            .append(Http.escape(record.get("link"))).append("</a>");
                }
                body.append("</li>");
            }
        }
        Http.html(exchange, "Notices", body.append("</ul>").toString());
    }

    /** An app icon: a square of the colour asked for (six hex digits), as PNG. */
    private void icon(HttpExchange exchange) throws IOException {
        String color = Http.query(exchange).getOrDefault("color", "");
        if (!color.matches("[0-9A-Fa-f]{6}")) {
            Http.fail(exchange, 400, "color must be six hex digits");
            return;
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color, 16);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Http.send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The recommended apps page for the app code, with the store the app came from. */
    private void recommendPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = Http.query(exchange);
        String appCode = query.getOrDefault("appCode", "");
        StringBuilder body = new StringBuilder("<p>market: ").append(Http.escape(query.get("market"))).append("</p><ul>");
        for (Map<String, Object> app : apps(appCode)) {
            body.append("<li><a href=\"").append(Http.escape(app.get("storeLink"))).append("\">")
                    .append(Http.escape(app.get("name"))).append("</a> ")
                    .append(Http.escape(app.get("description"))).append("</li>");
        }
        Http.html(exchange, "Recommended apps", body.append("</ul>").toString());
    }
}
