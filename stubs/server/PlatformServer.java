/*
 * Replacement for the platform's own login and payment servers, which can't be had here.
 * Start: mvn -q compile exec:java -Dexec.mainClass=server.PlatformServer -Dexec.classpathScope=compile [-Dexec.args=PORT]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /v1/login gives each platform user one stable pid; POST /ymn/create stores an order for a
 * known pid; GET /ymn/query?trade_code= answers the order state: 0 for a stored order, -301 else.
 */
public class PlatformServer {
    private final HttpServer mServer;
    private final Map<String, String> mPids = new ConcurrentHashMap<String, String>();
    private final Map<String, JSONObject> mOrders = new ConcurrentHashMap<String, JSONObject>();
    private final AtomicLong mNextPid = new AtomicLong(10001);
    private final AtomicLong mNextTrade = new AtomicLong(1);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("PlatformServer listening on 127.0.0.1:" + port);
    }

    public static PlatformServer start(int port) throws IOException {
        return new PlatformServer(port);
    }

    private PlatformServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/v1/login", handler("POST"));
        mServer.createContext("/ymn/create", handler("POST"));
        mServer.createContext("/ymn/query", handler("GET"));
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private HttpHandler handler(final String method) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject answer;
                try {
                    if (!method.equals(exchange.getRequestMethod())) {
                        answer = error(-405, "method not allowed");
                    } else {
                        answer = answer(exchange);
                    }
                } catch (JSONException e) {
                    answer = error(-400, "bad request: " + e.getMessage());
                }
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        };
    }

    private JSONObject answer(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/ymn/query")) {
            return query(exchange.getRequestURI().getRawQuery());
        }
        JSONObject request = new JSONObject(read(exchange.getRequestBody()));
        System.out.println(path + " " + request);
        for (String key : new String[]{"appid", "channel", "platform_id"}) {
            if (request.optString(key).isEmpty()) {
                return error(-101, "missing " + key);
            }
        }
        JSONObject data = request.getJSONObject("data");
        return path.equals("/v1/login") ? login(request, data) : create(exchange, request, data);
    }

    private JSONObject login(JSONObject request, JSONObject data) throws JSONException {
        String uid = data.optString("uid");
        if (uid.isEmpty() || data.optString("sessionid").isEmpty()) {
            return error(-102, "missing uid or sessionid");
        }
        String user = request.getString("platform_id") + ":" + uid;
        String pid = mPids.get(user);
        if (pid == null) {
            pid = String.valueOf(mNextPid.getAndIncrement());
            mPids.put(user, pid);
        }
        JSONObject result = new JSONObject().put("pid", pid).put("uid", uid)
                .put("username", data.optString("username"));
        return new JSONObject().put("code", 0).put("data", result);
    }

    private JSONObject create(HttpExchange exchange, JSONObject request, JSONObject data) throws JSONException {
        if (!mPids.containsValue(request.optString("pid"))) {
            return error(-201, "unknown pid");
        }
        if (data.optString("order_id").isEmpty() || data.optString("product_price").isEmpty()) {
            return error(-202, "missing order_id or product_price");
        }
        String tradeCode = "T" + System.currentTimeMillis() + "-" + mNextTrade.getAndIncrement();
        mOrders.put(tradeCode, data);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JSONObject result = new JSONObject().put("trade_code", tradeCode)
                .put("client_callback", base + "/ymn/client?trade_code=" + tradeCode)
                .put("platform_callback", base + "/ymn/notify")
                .put("platform_notify_url", data.optString("notify_url"));
        return new JSONObject().put("code", 0).put("data", result);
    }

    private JSONObject query(String rawQuery) throws IOException, JSONException {
        String tradeCode = "";
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            if (pair.startsWith("trade_code=")) {
                tradeCode = URLDecoder.decode(pair.substring(11), "UTF-8");
            }
        }
        JSONObject result = new JSONObject().put("trade_code", tradeCode)
                .put("code", mOrders.containsKey(tradeCode) ? 0 : -301);
        return new JSONObject().put("code", 0).put("data", result);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
