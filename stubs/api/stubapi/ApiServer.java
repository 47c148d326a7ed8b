/*
 * Stand-in for the app's server, which can't be had here. It serves every address that All_API
 * names on the JDK's own HTTP server, on 127.0.0.1, and keeps users, clearings and photos in memory
 * while it runs, seeded from stubs/api/seed.txt. Mail that the real server would send is written to
 * standard output instead.
 *
 * Start: java stubs/api/stubapi/ApiServer.java [port] [seed file]
 */
package stubapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    static final String NOT_FINISHED = "0000-00-00 00:00:00";
    static final String MAIL_SENT = "Please check you email address";

    final List<String[]> divisions = new ArrayList<>(), categories = new ArrayList<>(), comments = new ArrayList<>();
    public final List<String[]> users = new ArrayList<>();
    final List<String[]> premises = new ArrayList<>();
    public final List<Map<String, String>> clearings = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    private final HttpServer server;

    public ApiServer(int port, Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            String[] record = Arrays.copyOfRange(f, 1, f.length);
            switch (f[0]) {
                case "division": divisions.add(record); break;
                case "category": categories.add(record); break;
                case "comment": comments.add(record); break;
                case "user": users.add(Arrays.copyOf(record, 8)); break;
                case "premises": premises.add(record); break;
                default: throw new IOException("unknown seed record: " + line);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address that the app's dorvovel.api property takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/dorvovel/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/api/seed.txt");
        ApiServer api = new ApiServer(port, seed);
        System.out.println("API stand-in listening; run the app with -Ddorvovel.api=" + api.baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int status = 200;
        if (path.startsWith("/images/") && images.containsKey(path)) {
            body = images.get(path);
            type = "image/jpeg";
        } else {
            String address = path.replaceFirst("^/dorvovel/", "").replaceAll("/$", "");
            Map<String, String> request = Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, Object> reply = answer(address, request, exchange.getLocalAddress().getPort());
            if (reply == null) {
                status = 404;
                reply = new LinkedHashMap<>();
                reply.put("data", "not found");
            }
            body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public Map<String, Object> answer(String address, Map<String, String> request, int port) {
        Map<String, Object> reply = new LinkedHashMap<>();
        switch (address) {
            case "loginapi": login(request, reply); break;
            case "common-services": reply.put("data", common()); break;
            case "register-services": reply.put("data", register(request)); break;
            case "get-premises": reply.put("data", premisesOf(request.get("user_id"))); break;
            case "clearing-services": reply.put("data", clearing(request)); break;
            case "clearing-report": reply.put("data", report(request.get("current_date"), request.get("user_id"))); break;
            case "view-clearing": reply.put("data", view(request.get("clearing_id"), port)); break;
            case "forgot-password": reply.put("data", forgotPassword(request.get("user_login"))); break;
            case "send-data": reply.put("data", sendReport(request.get("user_id"))); break;
            default: return null;
        }
        return reply;
    }

    // user: ID, login, e-mail, password, role, state, divisonID, push token
    String[] user(String loginOrEmail) {
        for (String[] u : users) {
            if (u[1].equals(loginOrEmail) || u[2].equalsIgnoreCase(loginOrEmail)) return u;
        }
        return null;
    }

    String[] userById(String id) {
        for (String[] u : users) {
            if (u[0].equals(id)) return u;
        }
        return null;
    }

    void login(Map<String, String> request, Map<String, Object> reply) {
        String[] u = user(request.getOrDefault("user_name", ""));
        if (u == null) {
            reply.put("data", "invalid_username");
        } else if (!u[3].equals(request.get("user_pass"))) {
            reply.put("data", "incorrect_password");
        } else if (u[5].equals("denied")) {
            reply.put("data", "denied_access");
        } else if (u[5].equals("pending")) {
            reply.put("data", "pending_approval");
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ID", u[0]);
            data.put("user_login", u[1]);
            reply.put("data", data);
            reply.put("roles", u[4].isEmpty() ? List.of() : List.of(u[4]));
        }
    }

    Map<String, Object> common() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("divison", rows(divisions, "divisonID", "divison"));
        data.put("premises", rows(categories, "premisesID", "premises"));
        data.put("comment", rows(comments, "commentID", "comment"));
        return data;
    }

    static List<Object> rows(List<String[]> records, String idName, String name) {
        List<Object> rows = new ArrayList<>();
        for (String[] r : records) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(idName, r[0]);
            row.put(name, r[1]);
            rows.add(row);
        }
        return rows;
    }

    static String nameOf(List<String[]> records, String id) {
        for (String[] r : records) {
            if (r[0].equals(id)) return r[1];
        }
        return null;
    }

    String register(Map<String, String> request) {
        String email = request.getOrDefault("user_email", "");
        if (user(email) != null) return "That E-mail already registered";
        String id = String.valueOf(Integer.parseInt(users.get(users.size() - 1)[0]) + 1);
        users.add(new String[]{id, request.getOrDefault("user_login", email), email, request.getOrDefault("user_pass", ""),
                "", "pending", request.getOrDefault("division", ""), request.getOrDefault("tokens", "")});
        System.out.println("Registered " + email + " (pending) in division " + request.get("division") + ", push token " + request.get("tokens"));
        return "Insert Sucessfully";
    }

    // premises: detail ID, code, address1, address2, area, city, state, pincode, divisonID, user IDs
    boolean assigned(String[] p, String userId) {
        return Arrays.asList(p[9].split(",")).contains(userId);
    }

    String[] premisesDetail(String detailId) {
        for (String[] p : premises) {
            if (p[0].equals(detailId)) return p;
        }
        return null;
    }

    List<Object> premisesOf(String userId) {
        List<Object> rows = new ArrayList<>();
        for (String[] p : premises) {
            if (!assigned(p, userId)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            String[] names = {"premisesdetailID", "premisescodeID", "address1", "address2", "area", "city", "state", "pincode"};
            for (int i = 0; i < names.length; i++) row.put(names[i], p[i]);
            row.put("divison", nameOf(divisions, p[8]));
            row.put("divisonID", p[8]);
            rows.add(row);
        }
        return rows;
    }

    String clearing(Map<String, String> request) {
        String id = request.get("clearing_id");
        if (id == null) {
            Map<String, String> c = new HashMap<>(request);
            id = String.valueOf(clearings.size() + 1);
            c.put("clearing_id", id);
            c.remove("clering_start_image");
            clearings.add(c);
            keepImage(id, "start", request.get("clering_start_image"));
            return id;
        }
        Map<String, String> c = clearingById(id);
        if (c == null) return "";
        for (String key : new String[]{"clering_finish_datetime", "commentId", "comment_note", "status"}) {
            c.put(key, request.get(key));
        }
        keepImage(id, "finish", request.get("clering_finish_image"));
        keepImage(id, "comment", request.get("comment_image"));
        return "Data Insert Successfully";
    }

    void keepImage(String id, String kind, String base64) {
        if (base64 != null && !base64.isEmpty()) {
            images.put("/images/" + id + "/" + kind + ".jpg", Base64.getMimeDecoder().decode(base64));
        }
    }

    Map<String, String> clearingById(String id) {
        for (Map<String, String> c : clearings) {
            if (c.get("clearing_id").equals(id)) return c;
        }
        return null;
    }

    List<Object> report(String date, String userId) {
        String[] u = userById(userId);
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> c : clearings) {
            String[] p = premisesDetail(c.get("premisesdetailId"));
            String start = c.getOrDefault("clering_start_datetime", "");
            if (u == null || date == null || !start.startsWith(date + " ")) continue;
            if (!u[4].equals("administrator") && (p == null || !assigned(p, userId))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("clearing_id", c.get("clearing_id"));
            row.put("premises", nameOf(categories, c.get("premisesId")));
            row.put("address", c.get("address"));
            row.put("clering_start_datetime", start);
            row.put("clering_finish_datetime", c.getOrDefault("clering_finish_datetime", NOT_FINISHED));
            row.put("divisionId", c.get("divisionId"));
            row.put("divison", nameOf(divisions, c.get("divisionId")));
            row.put("premisesId", c.get("premisesId"));
            row.put("premisesdetailId", c.get("premisesdetailId"));
            row.put("premisescodeID", p == null ? null : p[1]);
            row.put("comment", nameOf(comments, c.get("commentId")));
            rows.add(row);
        }
        return rows;
    }

    List<Object> view(String id, int port) {
        List<Object> rows = new ArrayList<>();
        Map<String, String> c = id == null ? null : clearingById(id);
        if (c == null) return rows;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("premises", nameOf(categories, c.get("premisesId")));
        row.put("address", c.get("address"));
        row.put("divison", nameOf(divisions, c.get("divisionId")));
        row.put("clering_start_datetime", c.get("clering_start_datetime"));
        row.put("clering_finish_datetime", c.getOrDefault("clering_finish_datetime", NOT_FINISHED));
        row.put("comment", nameOf(comments, c.get("commentId")));
        String note = c.get("comment_note");
        row.put("comment_note", note == null || note.isEmpty() ? null : note);
        row.put("clering_start_imageresizethumb", imageUrl(id, "start", port));
        row.put("clering_finish_imageresizethumb", imageUrl(id, "finish", port));
        row.put("comment_imagethumb", imageUrl(id, "comment", port));
        rows.add(row);
        return rows;
    }

    String imageUrl(String id, String kind, int port) {
        String path = "/images/" + id + "/" + kind + ".jpg";
        return images.containsKey(path) ? "http://127.0.0.1:" + port + path : null;
    }

    String forgotPassword(String login) {
        String[] u = login == null ? null : user(login);
        if (u != null) {
            System.out.println("MAIL to " + u[2] + ": password reset notice for " + u[1]);
        }
        return MAIL_SENT;
    }

    String sendReport(String userId) {
        String[] u = userById(userId);
        if (u != null) {
            StringBuilder mail = new StringBuilder("MAIL to " + u[2] + ": report of clearings");
            for (Map<String, String> c : clearings) {
                String[] p = premisesDetail(c.get("premisesdetailId"));
                if (u[4].equals("administrator") || (p != null && assigned(p, userId))) {
                    mail.append("\n  #").append(c.get("clearing_id")).append(' ').append(nameOf(categories, c.get("premisesId")))
                            .append(", ").append(c.get("address")).append(", ").append(c.get("clering_start_datetime"))
                            .append(" to ").append(c.getOrDefault("clering_finish_datetime", "(running)"));
                }
            }
            System.out.println(mail);
        }
        return MAIL_SENT;
    }

    /** The JSON that the app sends (one object of plain values) and replies built of maps and lists. */
    static class Json {
        static Map<String, String> parse(String text) {
            Map<String, String> values = new HashMap<>();
            int[] at = {skip(text, 0)};
            if (at[0] >= text.length() || text.charAt(at[0]) != '{') return values;
            at[0] = skip(text, at[0] + 1);
            while (at[0] < text.length() && text.charAt(at[0]) != '}') {
                String key = string(text, at);
                at[0] = skip(text, at[0]) + 1;
                at[0] = skip(text, at[0]);
                String value;
                if (text.charAt(at[0]) == '"') {
                    value = string(text, at);
                } else {
                    int end = at[0];
                    while (end < text.length() && ",}".indexOf(text.charAt(end)) < 0) end++;
                    value = text.substring(at[0], end).trim();
                    if (value.equals("null")) value = null;
                    at[0] = end;
                }
                values.put(key, value);
                at[0] = skip(text, at[0]);
                if (at[0] < text.length() && text.charAt(at[0]) == ',') at[0] = skip(text, at[0] + 1);
            }
            return values;
        }

        static int skip(String text, int i) {
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
            return i;
        }

        static String string(String text, int[] at) {
            StringBuilder s = new StringBuilder();
            int i = at[0] + 1;
            for (char ch; (ch = text.charAt(i)) != '"'; i++) {
                if (ch != '\\') {
                    s.append(ch);
                    continue;
                }
                ch = text.charAt(++i);
                switch (ch) {
                    case 'n': s.append('\n'); break;
                    case 'r': s.append('\r'); break;
                    case 't': s.append('\t'); break;
                    case 'b': s.append('\b'); break;
                    case 'f': s.append('\f'); break;
                    case 'u': s.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: s.append(ch);
                }
            }
            at[0] = i + 1;
            return s.toString();
        }

        static String write(Object value) {
            if (value == null) return "null";
            if (value instanceof Map) {
                StringBuilder s = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (s.length() > 1) s.append(',');
                    s.append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return s.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder s = new StringBuilder("[");
                for (Object o : (List<?>) value) {
                    if (s.length() > 1) s.append(',');
                    s.append(write(o));
                }
                return s.append(']').toString();
            }
            StringBuilder s = new StringBuilder("\"");
            for (char ch : value.toString().toCharArray()) {
                if (ch == '"' || ch == '\\') s.append('\\').append(ch);
                else if (ch < ' ') s.append(String.format("\\u%04x", (int) ch));
                else s.append(ch);
            }
            return s.append('"').toString();
        }
    }
}
