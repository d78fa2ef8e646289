/*
 * Part of the server stand-ins (see StubServers): the counsel API that ApiService names by
 * absolute URL. An inquiry (a=cs_counsel_api) is checked and stored as inquiries/<n>.json; the
 * files of an upload (a=cs_counsel_file_api) are stored under uploads/<uid>/, and the uid is
 * the answer.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Takes only POST / with m=cs and picks the inquiry or the upload by the a parameter. Failed
 * checks are answered as HTTP 200 with success false. An inquiry that names a file_uid is accepted
 * only if uploads/<file_uid>/ already exists, so the upload has to come first. Inquiries are
 * numbered by counting the stored files while holding a lock on the class.
 */
final class CounselApi {

    static final String[] REQUIRED = {"user_name", "user_email", "user_title", "user_content", "ask_type", "app_code"};

    private final File dataDir;

    CounselApi(File dataDir) {
        this.dataDir = dataDir;
    }

    void handle(HttpExchange exchange) throws IOException {
        String action = Http.query(exchange).get("a");
        if (!"POST".equals(exchange.getRequestMethod()) || !"/".equals(exchange.getRequestURI().getPath())
                || !"cs".equals(Http.query(exchange).get("m"))) {
            Http.fail(exchange, 404, "no such API");
        } else if ("cs_counsel_api".equals(action)) {
            inquiry(exchange);
        } else if ("cs_counsel_file_api".equals(action)) {
            upload(exchange);
        } else {
            Http.fail(exchange, 404, "no such action: " + action);
        }
    }

    private void inquiry(HttpExchange exchange) throws IOException {
        Map<String, String> fields = Http.form(exchange);
        for (String name : REQUIRED) {
            if (Http.isEmpty(fields.get(name))) {
                Http.json(exchange, 200, Http.answer(false, name + " 항목을 입력해 주세요."));
                return;
            }
        }
        if (!fields.get("user_email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            Http.json(exchange, 200, Http.answer(false, "이메일 주소가 올바르지 않습니다."));
            return;
        }
        if (!fields.get("ask_type").matches("-?[0-9]+")) {
            Http.json(exchange, 200, Http.answer(false, "ask_type must be a number"));
            return;
        }
        String fileUid = fields.get("file_uid");
        if (!Http.isEmpty(fileUid) && (!fileUid.matches("[0-9a-f]+") || !new File(dataDir, "uploads/" + fileUid).isDirectory())) {
            Http.json(exchange, 200, Http.answer(false, "unknown file_uid: " + fileUid));
            return;
        }
        File dir = new File(dataDir, "inquiries");
        synchronized (CounselApi.class) {
            dir.mkdirs();
            String[] stored = dir.list((d, name) -> name.endsWith(".json"));
            int number = (stored == null ? 0 : stored.length) + 1;
            Map<String, String> record = new LinkedHashMap<>(fields);
            record.put("userAgent", exchange.getRequestHeaders().getFirst("User-Agent"));
            Http.write(new File(dir, String.format("%04d.json", number)), record);
        }
        Map<String, Object> answer = Http.answer(true, "문의가 접수되었습니다.");
        answer.put("fileUid", Http.isEmpty(fileUid) ? null : fileUid);
        Http.json(exchange, 200, answer);
    }

    private void upload(HttpExchange exchange) throws IOException {
        List<Http.Part> parts = Http.multipart(exchange);
        parts.removeIf(part -> Http.isEmpty(part.fileName));
        if (parts.isEmpty()) {
            Http.json(exchange, 200, Http.answer(false, "no file sent"));
            return;
        }
        String uid = UUID.randomUUID().toString().replace("-", "");
        File dir = new File(dataDir, "uploads/" + uid);
        dir.mkdirs();
        for (int i = 0; i < parts.size(); i++) {
            Http.Part part = parts.get(i);
            String name = (i + 1) + "_" + new File(part.fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(new File(dir, name).toPath(), part.data);
        }
        Map<String, Object> answer = Http.answer(true, parts.size() + " file(s) stored");
        answer.put("fileUid", uid);
        Http.json(exchange, 200, answer);
    }
}
