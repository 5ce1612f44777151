/*
 * Stand-in for the app's server (hymns.example / shige.example, which resolve nowhere): a JDK-only
 * HTTP server that computes catelist and songdetail from its own data file, hymns.txt, and serves
 * the media that songdetail names (lyric.png and silence.wav beside it, one URL per hymn).
 * It answers a request whose target is the full URL, as a proxy gets it, the same as a plain path.
 *
 * Run from the project root: java stubs/server/HymnServer.java [port]  (0: any free port; it prints
 * the port it listens on).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HymnServer {
    private static final Path DIR = Paths.get("stubs", "server");

    private final HttpServer server;
    private final List<String[]> books = new ArrayList<>();  // id, type, cate_name
    private final List<String[]> hymns = new ArrayList<>();  // id, book, chapter_id, part_id, part_id_end, section_count

    public static void main(String[] args) throws IOException {
        HymnServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8880);
        System.out.println("HymnServer listening on port " + s.port());
    }

    public static HymnServer start(int port) throws IOException {
        return new HymnServer(port);
    }

    private HymnServer(int port) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("hymns.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("book")) {
                books.add(new String[]{f[1], f[2], f[3]});
            } else if (f[0].equals("hymn")) {
                hymns.add(new String[]{f[1], f[2], f[3], f[4], f[5].equals("-") ? "" : f[5], f[6]});
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app_service/catelist", ex -> send(ex, "application/json", catelist().getBytes(StandardCharsets.UTF_8)));
        server.createContext("/app_service/songdetail", ex -> send(ex, "application/json", songdetail(param(ex, "id")).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/media/", ex -> {
            String name = ex.getRequestURI().getPath();
            boolean png = name.endsWith(".png");
            send(ex, png ? "image/png" : "audio/wav", Files.readAllBytes(DIR.resolve(png ? "lyric.png" : "silence.wav")));
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String catelist() {
        StringBuilder sb = new StringBuilder("{\"status\":1,\"data\":{");
        for (String type : new String[]{"1", "2"}) {
            sb.append(type.equals("1") ? "" : ",").append(q(type)).append(":[");
            String sep = "";
            for (String[] b : books) {
                if (!b[1].equals(type)) {
                    continue;
                }
                sb.append(sep).append("{\"id\":").append(q(b[0])).append(",\"type\":").append(q(b[1]))
                        .append(",\"cate_name\":").append(q(b[2])).append(",\"section_list\":{");
                sep = ",";
                Map<String, List<String>> chapters = new LinkedHashMap<>();
                for (String[] h : hymns) {
                    if (h[1].equals(b[0])) {
                        chapters.computeIfAbsent(h[2], k -> new ArrayList<>()).add("{\"section_count\":" + h[5]
                                + ",\"section\":{\"part_id\":" + q(h[3]) + ",\"part_id_end\":" + q(h[4])
                                + ",\"chapter_id\":" + q(h[2]) + ",\"id\":" + q(h[0]) + "}}");
                    }
                }
                String chapterSep = "";
                for (Map.Entry<String, List<String>> e : chapters.entrySet()) {
                    sb.append(chapterSep).append(q(e.getKey())).append(":[").append(String.join(",", e.getValue())).append("]");
                    chapterSep = ",";
                }
                sb.append("}}");
            }
            sb.append("]");
        }
        return sb.append("}}").toString();
    }

    private String songdetail(String id) {
        for (String[] h : hymns) {
            if (h[0].equals(id)) {
                String media = "http://127.0.0.1:" + port() + "/media/" + id;
                return "{\"status\":1,\"data\":{\"id\":" + q(h[0]) + ",\"cate_id\":" + q(h[1]) + ",\"chapter_id\":" + q(h[2])
                        + ",\"part_id\":" + q(h[3]) + ",\"part_id_end\":" + q(h[4]) + ",\"music\":" + q(media + ".wav")
                        + ",\"lyric\":" + q(media + ".png") + "}}";
            }
        }
        return "{\"status\":0}";
    }

    private static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) {
                return java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
