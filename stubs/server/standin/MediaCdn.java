/*
 * Part of the server stand-ins (see StubServers): the media CDN behind
 * http://downloads.example/app/GosiVoca/<file>. It serves the archives that the content DB's
 * media groups name, each laid out from the DB's clip index: the English or the Korean
 * placeholder clip (stubs/audio, 3840 bytes each) at each clip's start byte, the archive as long
 * as its media group says. Range requests get 206 and Content-Range.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the bytes of each archive on its first request and caches them in built. It then serves
 * GET or HEAD with support for a single range. Unknown files get 404 and any other method gets
 * 405.
 */
final class MediaCdn {

    static final String PREFIX = "/app/GosiVoca/";

    /** The content DB's media groups (archive file, byte length) and clip index (Korean?, archive, start). */
    static final String GROUPS_SQL = "SELECT file_name, length FROM media_group";
    static final String CLIPS_SQL = "SELECT korean, archive, start_byte FROM clip";

    private static final class Archive {
        long length;
        final List<long[]> clips = new ArrayList<>(); // {start, 1 if Korean}
    }

    private final Map<String, Archive> archives = new ConcurrentHashMap<>();
    private final Map<String, byte[]> built = new ConcurrentHashMap<>();
    private final byte[] english;
    private final byte[] korean;

    MediaCdn(File contentDb, File audioDir) throws IOException {
        english = Files.readAllBytes(new File(audioDir, "clip_en.mp3").toPath());
        korean = Files.readAllBytes(new File(audioDir, "clip_ko.mp3").toPath());
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + contentDb.getAbsolutePath());
             Statement statement = db.createStatement()) {
            try (ResultSet rows = statement.executeQuery(GROUPS_SQL)) {
                while (rows.next()) {
                    Archive archive = new Archive();
                    archive.length = rows.getLong(2);
                    archives.put(rows.getString(1), archive);
                }
            }
            try (ResultSet rows = statement.executeQuery(CLIPS_SQL)) {
                while (rows.next()) {
                    Archive archive = archives.get(rows.getString(2));
                    if (archive != null) {
                        archive.clips.add(new long[] {rows.getLong(3), rows.getInt(1) == 1 ? 1 : 0});
                    }
                }
            }
        } catch (SQLException e) {
            throw new IOException("can't read the media groups of " + contentDb, e);
        }
    }

    /** The archive's bytes: each clip's audio at its start byte, zeros where no clip is. */
    private byte[] build(String file) {
        Archive archive = archives.get(file);
        byte[] data = new byte[(int) archive.length];
        for (long[] clip : archive.clips) {
            byte[] audio = clip[1] == 1 ? korean : english;
            int start = (int) clip[0];
            if (start >= 0 && start < data.length) {
                System.arraycopy(audio, 0, data, start, Math.min(audio.length, data.length - start));
            }
        }
        return data;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String file = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : null;
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            Http.send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        if (file == null || !archives.containsKey(file)) {
            Http.send(exchange, 404, "text/plain", ("not found: " + path).getBytes());
            return;
        }
        byte[] data = built.computeIfAbsent(file, this::build);
        long length = data.length;
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        // Only the first range of a comma-separated list is served, as one plain 206 body rather
        // than multipart/byteranges. The malformed "bytes=-" also matches here and is answered
        // with the whole archive as 206.
        if (range != null && range.matches("bytes=(\\d*)-(\\d*)(,.*)?")) {
            String[] ends = range.substring(6).split(",")[0].split("-", -1);
            if (ends[0].isEmpty()) {
                from = ends[1].isEmpty() ? 0 : Math.max(0, length - Long.parseLong(ends[1]));
            } else {
                from = Long.parseLong(ends[0]);
                if (!ends[1].isEmpty()) {
                    to = Math.min(to, Long.parseLong(ends[1]));
                }
            }
            if (from >= length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                Http.send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        long count = to - from + 1;
        if ("HEAD".equals(method)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, count);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data, (int) from, (int) count);
            }
        }
        exchange.close();
    }
}
