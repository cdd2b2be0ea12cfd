/*
 * Serves every registered path from one HttpServer context: handle looks up the exact request path
 * and reads the body as JSON when Content-Type starts with application/json, otherwise as a
 * URL-encoded form. It sends the route's JSONObject back as text. An unknown path gives 404 and
 * any exception in parsing or in the route gives 400, both with an empty body. Routes are
 * registered in the constructor, AccountApi.install and PayApi.install before the server starts.
 * start keeps a single instance per process, and a login with sdkType 10001 binds a uid per app
 * and user id and issues a fresh token.
 */
package host.ck;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the CK server: one small HTTP server on loopback (port 18480, the OLHost of
 * assets/ck_sdk.properties), started in-process by tests and the launcher. It keeps accounts,
 * sessions and behaviour reports in memory and computes every answer from the request.
 */
public final class CkServer {
    public static final int PORT = 18480;
    private static CkServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** "ckAppId/kind/external id" -> CK uid */
    private final Map<String, String> boundUids = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Map<String, String>> behaviors = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JSONObject> activities = new LinkedHashMap<>();

    /** One server call: the request's parameters in, the JSON answer out. */
    public interface Route {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private CkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        route("/user/login", this::login);
        route("/behavior/submit", params -> {
            behaviors.add(params);
            return ok(null);
        });
        route("/activity/list", params -> ok(new JSONArray(activities.values())));
        AccountApi.install(this);
        PayApi.install(this);
        server.start();
    }

    /** Answers the calls to this path. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized CkServer start() {
        if (instance == null) {
            try {
                instance = new CkServer();
            } catch (IOException e) {
                throw new IllegalStateException("CK server stand-in could not listen on " + PORT, e);
            }
        }
        return instance;
    }

    /** An operating activity that the server lists. */
    public synchronized void addActivity(String activityId, String activityUrl, String activityName) {
        activities.put(activityId, new JSONObject(Map.of("activityId", activityId, "activityUrl", activityUrl,
                "activityName", activityName, "styleId", "1")));
    }

    public List<Map<String, String>> behaviors() {
        synchronized (behaviors) {
            return new ArrayList<>(behaviors);
        }
    }

    public synchronized void reset() {
        boundUids.clear();
        tokens.clear();
        behaviors.clear();
        activities.clear();
    }

    /** Finds or creates the CK account bound to an outside id. */
    public synchronized String uidFor(String ckAppId, String kind, String externalId) {
        return boundUids.computeIfAbsent(ckAppId + "/" + kind + "/" + externalId, k -> String.valueOf(100000 + boundUids.size()));
    }

    public synchronized String newToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    private JSONObject login(Map<String, String> params) throws Exception {
        if (params.containsKey("sdk")) {
            return ThirdLogin.login(this, params);
        }
        JSONObject verify = new JSONObject(params.getOrDefault("verifyInfo", "{}"));
        if ("10001".equals(params.get("sdkType"))) {
            String userId = verify.optString("userId");
            if (userId.isEmpty()) {
                return error(ThirdLogin.NO_USER_ID, "userId is empty");
            }
            String uid = uidFor(params.get("ckAppId"), "cp", userId);
            return ok(new JSONObject(Map.of("uid", uid, "token", newToken(uid))));
        }
        return error(ThirdLogin.BAD_SDK, "unknown login type");
    }

    public static JSONObject ok(Object result) throws Exception {
        JSONObject answer = new JSONObject(Map.of("resultCode", 0));
        if (result != null) {
            answer.put("result", result);
        }
        return answer;
    }

    public static JSONObject error(int code, String msg) {
        return new JSONObject(Map.of("resultCode", code, "errMsg", msg));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Route route = routes.get(exchange.getRequestURI().getPath());
        byte[] body = new byte[0];
        int status = 404;
        if (route != null) {
            try {
                String text = read(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> params = type != null && type.startsWith("application/json") ? json(text) : form(text);
                body = route.answer(params).toString().getBytes(StandardCharsets.UTF_8);
                status = 200;
            } catch (Exception e) {
                status = 400;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        in.transferTo(data);
        return data.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Map<String, String> json(String text) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        JSONObject json = new JSONObject(text.isEmpty() ? "{}" : text);
        for (String key : (Iterable<String>) json::keys) {
            params.put(key, String.valueOf(json.get(key)));
        }
        return params;
    }
}
