// Stand-in for the shop's PHP API (the server behind network/ApiService), which can't be had here.
// Not the real server: a small plain-JDK HTTP server that answers the app's five calls from the data
// in stubs/shop-data.txt (read at start) and serves the images in stubs/images.
// Start it from the project's root: java stubs/ShopApi.java [port]  (0 or none: a free port)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopApi {

    static final int PAGE_SIZE = 10;
    static final Path DIR = Paths.get("stubs");
    // user fields, in the order of shop-data.txt
    static final int ID = 0, PASSWORD = 1, STATUS = 2, NAME = 3, MOBILE = 4, EMAIL = 5, ADDRESS = 6,
            PRODUCT = 7, PURCHASE_DATE = 8, DURATION = 9, TYPE = 10, TOTAL = 11, ADVANCE = 12;

    static final Map<String, String[]> users = new LinkedHashMap<>();
    static final Map<String, List<String[]>> installments = new HashMap<>();
    static final List<String[]> sliders = new ArrayList<>();
    static final List<String[]> popups = new ArrayList<>();
    static String imageBase;

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("shop-data.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.replace("\\r\\n", "\r\n").split("\\|");
            String[] rest = Arrays.copyOfRange(f, 1, f.length);
            switch (f[0]) {
                case "user": users.put(rest[ID], rest); break;
                case "installment": installments.computeIfAbsent(rest[0], k -> new ArrayList<>()).add(rest); break;
                case "slider": sliders.add(rest); break;
                case "popup": popups.add(rest); break;
                default: throw new IllegalArgumentException("unknown line: " + line);
            }
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        imageBase = host + "/images/";
        server.createContext("/api/user/", ShopApi::api);
        server.createContext("/images/", ShopApi::image);
        server.start();
        System.out.println("Shop API stand-in listening on " + host + "/api/user/");
    }

    static void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String call = exchange.getRequestURI().getPath().substring("/api/user/".length());
        String body;
        switch (call) {
            case "login_pass.php": body = login(query.get("user_id"), query.get("password")); break;
            case "installment_dis.php": body = installments(query.get("user_id"), query.get("page")); break;
            case "password_change.php": body = changePassword(query.get("user_id"), query.get("password")); break;
            case "slider.php": body = "{\"success\":\"1\",\"0\":{\"slider\":" + images(sliders) + "}}"; break;
            case "img_popup.php": body = "{\"success\":\"1\",\"0\":{\"image\":" + images(popups) + "}}"; break;
            default: send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return;
        }
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static String login(String userId, String password) {
        String[] user = users.get(userId);
        if (user == null || !user[PASSWORD].equals(password)) {
            return "{\"login\":{\"success\":\"0\",\"message\":\"Invalid User ID or Password\"}}";
        }
        int remaining = Integer.parseInt(user[TOTAL]) - Integer.parseInt(user[ADVANCE]);
        for (String[] installment : installments.getOrDefault(userId, List.of())) {
            remaining -= Integer.parseInt(installment[2]);
        }
        String details = "{\"user_id\":" + q(user[ID]) + ",\"name\":" + q(user[NAME]) + ",\"status\":" + q(user[STATUS])
                + ",\"completion_status\":" + q(remaining <= 0 ? "1" : "0") + ",\"t_amt\":" + q(user[TOTAL])
                + ",\"advance_amt\":" + q(user[ADVANCE]) + ",\"remain_amt\":" + q(String.valueOf(Math.max(remaining, 0)))
                + ",\"p_name\":" + q(user[PRODUCT]) + ",\"purchase_date\":" + q(user[PURCHASE_DATE])
                + ",\"duration\":" + q(user[DURATION]) + ",\"installment_type\":" + q(user[TYPE])
                + ",\"mobile\":" + q(user[MOBILE]) + ",\"email\":" + q(user[EMAIL]) + ",\"address\":" + q(user[ADDRESS]) + "}";
        return "{\"login\":{\"success\":\"1\",\"message\":\"Login Successful\",\"0\":{\"user_details\":[" + details + "]}}}";
    }

    static String installments(String userId, String pageParam) {
        List<String[]> all = installments.getOrDefault(userId, List.of());
        int page;
        try {
            page = Integer.parseInt(pageParam);
        } catch (NumberFormatException e) {
            page = 0;
        }
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= all.size()) {
            return "{\"success\":\"0\",\"message\":\"No Record Found\"}";
        }
        StringBuilder details = new StringBuilder();
        for (String[] installment : all.subList(from, Math.min(from + PAGE_SIZE, all.size()))) {
            details.append(details.length() == 0 ? "" : ",").append("{\"add_date\":").append(q(installment[1]))
                    .append(",\"amt\":").append(q(installment[2])).append(",\"remark\":").append(q(installment[3])).append("}");
        }
        return "{\"success\":\"1\",\"message\":\"Installments Found\",\"0\":{\"details\":[" + details + "]}}";
    }

    static String changePassword(String userId, String password) {
        String[] user = users.get(userId);
        if (user == null || password == null || password.isEmpty()) {
            return "{\"forgot_password\":{\"success\":\"0\",\"message\":\"Password not Changed\"}}";
        }
        user[PASSWORD] = password;
        return "{\"forgot_password\":{\"success\":\"1\",\"message\":\"Password Changed Successfully\"}}";
    }

    static String images(List<String[]> list) {
        StringBuilder json = new StringBuilder("[");
        for (String[] image : list) {
            json.append(json.length() == 1 ? "" : ",").append("{\"status\":").append(q(image[1]))
                    .append(",\"image\":").append(q(imageBase + image[0])).append("}");
        }
        return json.append("]").toString();
    }

    static void image(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static String q(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n") + "\"";
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
