/*
 * Stand-in for the game's platform server (a game server, not rebuilt here): a JDK HttpsServer on
 * 127.0.0.1 at a free port, with the key pair that the build makes for it (the test JVM trusts it
 * as javax.net.ssl.trustStore). /game/login takes the guest form and the JSON logins and answers JSON
 * with errcode 0 and a user for a complete login, 1 when a required field is missing, 10003 for a
 * WeChat token it did not issue; /pay/order answers an order for a params_id and refuses an empty
 * one; /sdkf/session is the session collector. It keeps every request it received.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
    private static PlatformServer shared;

    private final HttpServer server;
    private final List<Request> received = new ArrayList<>();
    private final Map<String, Integer> users = new HashMap<>();
    private final Map<String, String> wechatTokens = new HashMap<>();
    private int orders;
    private boolean collectorRefusing;

    /** One request the server received. */
    public static final class Request {
        public final String path;
        public final String contentType;
        public final Map<String, String> fields;

        Request(String path, String contentType, Map<String, String> fields) {
            this.path = path;
            this.contentType = contentType;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return path + " " + fields;
        }
    }

    private PlatformServer() throws IOException {
        server = open();
        server.createContext("/", this::handle);
        server.start();
    }

    /** An HTTPS server on 127.0.0.1 at a free port, not started yet. */
    static HttpsServer open() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The server of this run, started on first use. */
    public static synchronized PlatformServer shared() throws IOException {
        if (shared == null) {
            shared = new PlatformServer();
        }
        return shared;
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return "https://" + host() + path;
    }

    /** The requests received on path, in order. */
    public synchronized List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request request : received) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    /** While set, the collector answers 503. */
    public synchronized void setCollectorRefusing(boolean refusing) {
        collectorRefusing = refusing;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        JSONObject reply;
        try {
            Map<String, String> fields = type != null && type.contains("json") ? jsonFields(body) : formFields(body);
            synchronized (this) {
                received.add(new Request(path, type, fields));
                if (path.equals("/game/login")) {
                    reply = login(fields);
                } else if (path.equals("/pay/order")) {
                    reply = order(fields);
                    status = reply.getInt("errcode") == 0 ? 200 : 400;
                } else if (path.equals("/sdkf/session")) {
                    status = collectorRefusing ? 503 : 200;
                    reply = new JSONObject().put("errcode", collectorRefusing ? 1 : 0);
                } else {
                    status = 404;
                    reply = error(404, "no such path");
                }
            }
        } catch (JSONException e) {
            status = 400;
            reply = new JSONObject();
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject login(Map<String, String> fields) throws JSONException {
        String platform = fields.get("platform");
        if ("guest".equals(platform)) {
            return missing(fields, "device_id") ? error(1, "device_id is missing") : user(platform, fields.get("device_id"));
        } else if ("quick_sdk".equals(platform)) {
            return missing(fields, "uid") || missing(fields, "token") ? error(1, "uid or token is missing")
                    : user(platform, fields.get("uid"));
        } else if ("wechat".equals(platform)) {
            String openid;
            if (!missing(fields, "code")) {
                openid = "openid-" + fields.get("code");
                wechatTokens.put(openid, UUID.randomUUID().toString());
            } else if (!missing(fields, "third_openid")) {
                openid = fields.get("third_openid");
                String token = wechatTokens.get(openid);
                if (token == null || !token.equals(fields.get("third_access_token"))) {
                    return error(10003, "access token not valid");
                }
            } else {
                return error(1, "code or third_openid is missing");
            }
            return user(platform, openid).put("third_openid", openid)
                    .put("third_access_token", wechatTokens.get(openid));
        }
        return error(1, "platform is missing or unknown");
    }

    private JSONObject order(Map<String, String> fields) throws JSONException {
        if (missing(fields, "params_id")) {
            return error(1, "params_id is empty");
        }
        orders++;
        return new JSONObject().put("errcode", 0).put("order_id", "order-" + orders)
                .put("params_id", fields.get("params_id")).put("ext", fields.get("ext"));
    }

    private JSONObject user(String platform, String account) throws JSONException {
        String key = platform + ":" + account;
        if (!users.containsKey(key)) {
            users.put(key, users.size() + 1);
        }
        JSONObject user = new JSONObject().put("id", users.get(key)).put("platform", platform).put("account", account);
        return new JSONObject().put("errcode", 0).put("user", user);
    }

    private static JSONObject error(int errcode, String message) throws JSONException {
        return new JSONObject().put("errcode", errcode).put("errmsg", message);
    }

    private static boolean missing(Map<String, String> fields, String key) {
        String value = fields.get(key);
        return value == null || value.isEmpty();
    }

    private static Map<String, String> jsonFields(String body) throws JSONException {
        Map<String, String> fields = new HashMap<>();
        JSONObject json = new JSONObject(body);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, json.isNull(key) ? null : json.get(key).toString());
        }
        return fields;
    }

    private static Map<String, String> formFields(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
