/*
 * Stand-in for the game SDK's server, which can't be had here (the JDK's HTTP server): login
 * verify, order.create for the sessions that it issued, and the notice page for a bad amount.
 */
package com.gm88.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SDKServer {

    private static final Map<String, String> sessions = new HashMap<>();
    private static long lastOrderId = 100000;
    private static final String NOTICE_PAGE = "<p>充值金额有误，请重新选择。</p>";
    private static String notice;

    /** Listens at the port of the given URL; a server already there is kept. */
    public static void start(String anyUrl) throws Exception {
        int port = URI.create(anyUrl).getPort();
        notice = "http://127.0.0.1:" + port + "/notice";
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", ex -> {
                String path = ex.getRequestURI().getPath();
                try {
                    answer(ex, path.equals("/notice") ? NOTICE_PAGE
                            : path.equals("/login/verify") ? verify(form(ex)) : createOrder(form(ex)));
                } catch (Exception e) {
                    throw new IOException(e);
                }
            });
            server.start();
        } catch (BindException alreadyRunning) {
        }
    }

    static String verify(Map<String, String> req) throws Exception {
        String uid = req.get("uid"), state = req.get("state");
        if (uid == null || uid.isEmpty() || state == null || state.isEmpty()) {
            return new JSONObject().put("code", 1).put("message", "login refused").toString();
        }
        String sid = UUID.randomUUID().toString(), token = UUID.randomUUID().toString();
        sessions.put(sid, token);
        return new JSONObject().put("code", 0).put("account", "4399_" + uid)
                .put("sid", sid).put("token", token).toString();
    }

    static String createOrder(Map<String, String> req) throws Exception {
        JSONObject res = new JSONObject().put("order_id", "0");
        String token = sessions.get(String.valueOf(req.get("sid")));
        if (token == null || !token.equals(req.get("token"))) {
            return res.toString();
        }
        double coins = 0;
        try {
            coins = Double.parseDouble(req.get("coins"));
        } catch (Exception notANumber) {
        }
        if (!(coins > 0)) {
            return res.put("message", notice).toString();
        }
        String orderId = String.valueOf(++lastOrderId);
        JSONObject sdkParams = new JSONObject().put("je", req.get("coins")).put("mark", orderId)
                .put("productName", req.get("item_name"));
        return res.put("order_id", orderId).put("sdk_params", sdkParams).toString();
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return form;
    }

    static void answer(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (body == NOTICE_PAGE ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
