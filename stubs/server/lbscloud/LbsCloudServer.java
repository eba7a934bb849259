// Stand-in for Baidu's LBS cloud server: holds geotable 118558 and answers, through the JVM's
// proxy setting, geosearch/v3/local and geodata/v3/poi/update as Baidu's web API does.
package lbscloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a tab-separated table whose first line names the columns, then serves it over HTTP on a
 * free loopback port. Search keeps rows whose city contains region and whose title or tags contain
 * q, then pages them. Update rewrites latitude, longitude and tags of the first row with a
 * matching busname. Both refuse a missing ak or another geotable_id.
 */
public class LbsCloudServer {
    public static final int GEOTABLE = 118558;
    private final HttpServer server;
    private final List<String> columns;
    /** The table's rows, each as its columns' values; latitude and longitude are columns too. */
    private final List<String[]> rows = new ArrayList<>();

    /** Serves a table given as tab-separated lines, the first naming the columns. */
    public LbsCloudServer(List<String> lines) throws IOException {
        columns = Arrays.asList(lines.get(0).split("\t"));
        for (String line : lines.subList(1, lines.size())) {
            rows.add(line.split("\t", -1));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/geosearch/v3/local", e -> answer(e, search(query(e.getRequestURI().getRawQuery()))));
        server.createContext("/geodata/v3/poi/update",
                e -> answer(e, update(query(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(String s) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static String refused(Map<String, String> fields) {
        if (fields.getOrDefault("ak", "").isEmpty()) {
            return "{\"status\":101,\"message\":\"AK参数不存在\"}";
        }
        if (!String.valueOf(GEOTABLE).equals(fields.get("geotable_id"))) {
            return "{\"status\":2,\"message\":\"geotable_id错误\"}";
        }
        return null;
    }

    private String value(String[] row, String column) {
        return row[columns.indexOf(column)];
    }

    private synchronized String search(Map<String, String> fields) {
        String refused = refused(fields);
        if (refused != null) {
            return refused;
        }
        String region = fields.getOrDefault("region", "");
        String q = fields.getOrDefault("q", "");
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (value(row, "city").contains(region) && (value(row, "title").contains(q) || value(row, "tags").contains(q))) {
                found.add(row);
            }
        }
        int size = Integer.parseInt(fields.getOrDefault("page_size", "10"));
        // A page_index of 2 with a page_size of 10 starts at match 20; this is clipped to the
        // match count, so a page past the end comes back empty.
        int from = Math.min(found.size(), Integer.parseInt(fields.getOrDefault("page_index", "0")) * size);
        List<String> contents = new ArrayList<>();
        for (String[] row : found.subList(from, Math.min(found.size(), from + size))) {
            StringBuilder poi = new StringBuilder("{\"location\":[" + value(row, "longitude") + "," + value(row, "latitude") + "]");
            for (int i = 0; i < columns.size(); i++) {
                if (!columns.get(i).endsWith("itude")) {
                    poi.append(",\"").append(columns.get(i)).append("\":\"").append(row[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
            }
            contents.add(poi + "}");
        }
        return "{\"status\":0,\"total\":" + found.size() + ",\"size\":" + contents.size() + ",\"contents\":[" + String.join(",", contents) + "]}";
    }

    public synchronized String update(Map<String, String> fields) {
        String refused = refused(fields);
        if (refused != null) {
            return refused;
        }
        for (String[] row : rows) {
            if (value(row, "busname").equals(fields.get("busname"))) {
                for (String column : new String[] {"latitude", "longitude", "tags"}) {
                    row[columns.indexOf(column)] = fields.getOrDefault(column, value(row, column));
                }
                return "{\"status\":0,\"message\":\"成功\"}";
            }
        }
        return "{\"status\":21,\"message\":\"此操作为更新操作，但找不到对应的poi\"}";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
