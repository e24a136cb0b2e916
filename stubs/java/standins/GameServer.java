// Stand-in for the game's Cloud Functions server: answers the functions the game posts, with users kept in memory.
package standins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves POST /[project]/[function] on 127.0.0.1 with the JSON bodies the game sends: getUser, queryUser,
 * updateUser, removeUserData, queryLeaderboard, trackInstall, and verifyTransaction, which always refuses.
 * A refusal is an HTTP error whose body is {"error": message, "code": code}.
 */
public final class GameServer {
    static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    /** User id to the account data the game has sent for it. */
    static final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    /** Android id to the tracking data the game has sent for that install. */
    static final Map<String, Map<String, Object>> installs = new LinkedHashMap<>();
    private static HttpServer server;

    private GameServer() {
    }

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", GameServer::handle);
        server.start();
    }

    private static final class Refusal extends RuntimeException {
        final int status, code;

        Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        Object response;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            Map<String, Object> body = gson.fromJson(reader, MAP);
            synchronized (users) {
                response = call(path.substring(path.lastIndexOf('/') + 1), body != null ? body : new HashMap<>());
            }
        } catch (Refusal r) {
            status = r.status;
            response = error(r.getMessage(), r.code);
        } catch (RuntimeException e) {
            status = 500;
            response = error(e.toString(), 500);
        }
        byte[] bytes = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> error(String message, int code) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("error", message);
        error.put("code", code);
        return error;
    }

    @SuppressWarnings("unchecked")
    private static Object call(String function, Map<String, Object> body) {
        String userId = (String) body.get("userId");
        String queryId = (String) body.get("queryId");
        String id = queryId != null ? queryId : userId;
        switch (function) {
            case "getUser":
                if (!users.containsKey(id)) throw new Refusal(404, 404, "User not found: " + id);
                return user(id);
            case "queryUser":
                // No match is no error: the answer then has no id.
                String key = (String) body.get("queryKey");
                for (String candidate : users.keySet()) {
                    if (matches(users.get(candidate).get(key), (String) body.get("queryOperator"), (String) body.get("queryValue"))) {
                        return user(candidate);
                    }
                }
                return new HashMap<>();
            case "updateUser":
                // Creates the user if it isn't there yet; a new user without an id gets one.
                if (id == null || id.equals("New User")) id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
                Map<String, Object> data = users.computeIfAbsent(id, k -> new LinkedHashMap<>());
                Map<String, Object> update = (Map<String, Object>) body.get("updateData");
                if (update != null) {
                    for (Map.Entry<String, Object> e : update.entrySet()) {
                        if (e.getValue() == null) data.remove(e.getKey());
                        else data.put(e.getKey(), e.getValue());
                    }
                }
                return id;
            case "removeUserData":
                if (users.remove(userId) == null) throw new Refusal(404, 404, "User not found: " + userId);
                return userId;
            case "queryLeaderboard":
                return leaderboard((List<Map<String, Object>>) body.get("users"));
            case "trackInstall":
                // Nothing here knows which network brought the install, so none is named.
                installs.put((String) body.get("androidId"), body);
                return new HashMap<>();
            case "verifyTransaction":
                throw new Refusal(400, 600, "Transaction not valid");
            default:
                throw new Refusal(404, 404, "Unknown function: " + function);
        }
    }

    private static Map<String, Object> user(String id) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("data", users.get(id));
        return user;
    }

    /** The compared value and the query's value are compared as numbers where both are, else as text. */
    private static boolean matches(Object field, String operator, String value) {
        if (field == null) return false;
        String text = String.valueOf(field);
        int c;
        try {
            c = Double.compare(Double.parseDouble(text), Double.parseDouble(value));
        } catch (NumberFormatException e) {
            c = text.compareTo(value);
        }
        switch (operator) {
            case "==":
                return c == 0;
            case "!=":
                return c != 0;
            case "<":
                return c < 0;
            case "<=":
                return c <= 0;
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            default:
                throw new Refusal(400, 400, "Unknown operator: " + operator);
        }
    }

    /** An entry with level progress for each asked-for user that is known, by user id or else by Facebook id. */
    private static Map<String, Object> leaderboard(List<Map<String, Object>> wanted) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Map<String, Object> w : wanted) {
            String id = (String) w.get("userId");
            Object facebookId = w.get("facebookId");
            if (!users.containsKey(id)) {
                id = null;
                for (Map.Entry<String, Map<String, Object>> u : users.entrySet()) {
                    if (facebookId != null && facebookId.equals(u.getValue().get("facebookId"))) id = u.getKey();
                }
            }
            if (id == null) continue;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("userId", id);
            entry.put("facebookId", facebookId);
            entry.put("level", users.get(id).get("progress"));
            entries.add(entry);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("entries", entries);
        response.put("size", entries.size());
        return response;
    }
}
