package com.zenrotra.cjmgamesdk.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad server, an ad service that is not rebuilt here. It listens on a free
 * loopback port and answers the SDK's paths in the server's envelope
 * {"code":0,"msg":"...","data":{...}} from what its operator gives it: each game's init data
 * (with its "fcm" object) by game id, and each ad by position. A request for a game it was not
 * given, an unknown position, or a bind without name, idCard or tel gets code 1. It serves the
 * files that ads and updates link to under /files/, and keeps every request it was sent.
 */
public class AdServerStub {
    private final HttpServer server;
    private final Map<String, String> games = new ConcurrentHashMap<String, String>();
    private final Map<String, String> ads = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public AdServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address a game puts in its CJMSDK_SERVER meta-data. */
    public String getAddress() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Init data for a game id, a JSON object text with update, ver, link, explain, must, name and fcm. */
    public void setGame(String gameId, String initData) {
        games.put(gameId, initData);
    }

    /** The ad for a position, a JSON object text with id, name, source, down, packageName and ver. */
    public void setAd(String position, String adData) {
        ads.put(position, adData);
    }

    /** Serves the content under /files/name and gives its URL. */
    public String putFile(String name, byte[] content) {
        files.put(name, content);
        return getAddress() + "/files/" + name;
    }

    /** The form parameters of each request sent to the path, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                if (paths.get(i).equals(path)) {
                    found.add(requests.get(i));
                }
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring("/files/".length()));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        Map<String, String> params = parseForm(exchange.getRequestBody());
        synchronized (requests) {
            paths.add(path);
            requests.add(params);
        }
        String gameId = params.containsKey("gameId") ? params.get("gameId") : params.get("bid");
        String initData = games.get(String.valueOf(gameId));
        String answer;
        if (initData == null) {
            answer = envelope(1, "unknown game: " + gameId, null);
        } else if (path.equals("/sdk/init")) {
            answer = envelope(0, "ok", initData);
        } else if (path.equals("/sdk/give")) {
            String ad = ads.get(String.valueOf(params.get("position")));
            answer = ad == null ? envelope(1, "unknown position: " + params.get("position"), null) : envelope(0, "ok", ad);
        } else if (path.equals("/sdk/idCard/bind")) {
            boolean complete = isGiven(params, "name") && isGiven(params, "idCard") && isGiven(params, "tel");
            answer = complete ? envelope(0, "ok", "{}") : envelope(1, "name, idCard and tel are required", null);
        } else if (path.equals("/sdk/click") || path.equals("/sdk/appErrorLog")) {
            answer = envelope(0, "ok", "{}");
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, answer.getBytes("UTF-8"));
    }

    private static boolean isGiven(Map<String, String> params, String key) {
        return params.get(key) != null && !params.get(key).isEmpty();
    }

    private static String envelope(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + ",\"data\":" + (data == null ? "{}" : data) + "}";
    }

    private static Map<String, String> parseForm(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        body.transferTo(bytes);
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
