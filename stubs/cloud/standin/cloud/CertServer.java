package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calronor.blesdk.SdkConfig;
import com.calronor.blesdk.protocol.AesCipher;
import com.calronor.blesdk.protocol.DeviceFilter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the lock SDK's certificate server (token/init and api/getcert), on loopback. It
 * speaks the SDK's envelope: the request body is {"CBody": hex AES-CBC of the JSON, "CKey": the
 * session token under the default password}; replies are hex AES-CBC of {"errno","errtext",...},
 * under the default password until a token exists, then under the session password (announced
 * by a CLast header). token/init takes any app id and hands out a token and a session password;
 * api/getcert hands out the e-key of a lock in certs.json to a wallet that file names for it.
 */
public final class CertServer {
    public static final String DATA = "stubs/cloud/standin/cloud/certs.json";

    private final Map<String, JSONObject> locks = new HashMap<>();
    /* session token -> session password */
    private final Map<String, String> sessions = new HashMap<>();
    private final String defaultPassword = SdkConfig.getInstance().defaultPassword;
    private HttpServer server;

    public CertServer() throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        for (Object lock : data.getJSONArray("locks")) {
            locks.put(((JSONObject) lock).getString("chipSn"), (JSONObject) lock);
        }
    }

    /**
     * Starts on a free loopback port; returns the base URL for NetRequest.HOST.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        String key = defaultPassword;
        try {
            JSONObject envelope = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String token = envelope.containsKey("CKey") ? AesCipher.decryptToString(envelope.getString("CKey"), defaultPassword) : "";
            String password = token.isEmpty() ? defaultPassword : sessions.get(token);
            if (password == null) {
                reply = error(10003, "token unknown");
            } else {
                key = password;
                String plain = AesCipher.decryptToString(envelope.getString("CBody"), password);
                if (!DeviceFilter.md5(plain).equals(exchange.getRequestHeaders().getFirst("CBefore"))) {
                    reply = error(10004, "body hash mismatch");
                } else if (path.endsWith("/token/init")) {
                    reply = initToken();
                } else if (path.endsWith("/api/getcert")) {
                    reply = cert(JSON.parseObject(plain));
                } else {
                    reply = error(404, "no such path");
                }
            }
        } catch (Exception e) {
            reply = error(10001, "bad request");
        }
        byte[] body;
        try {
            body = AesCipher.encryptToHex(reply.toJSONString(), key).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (!key.equals(defaultPassword)) {
            exchange.getResponseHeaders().add("CLast", "1");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject initToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        String password = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sessions.put(token, password);
        JSONObject reply = error(0, "ok");
        reply.put("token", token);
        reply.put("password", password);
        return reply;
    }

    private JSONObject cert(JSONObject request) {
        JSONObject lock = locks.get(request.getString("chipSn"));
        if (lock == null) {
            return error(20001, "lock unknown");
        }
        JSONArray wallets = lock.getJSONArray("wallets");
        if (!wallets.contains(request.getString("walletId"))) {
            return error(20003, "no key for this wallet");
        }
        JSONObject ekey = new JSONObject();
        for (String field : new String[]{"chipSn", "mac", "aesKey", "blePwd", "lockEkeySn", "beginDate", "endDate"}) {
            ekey.put(field, lock.get(field));
        }
        ekey.put("walletId", request.getString("walletId"));
        JSONObject reply = error(0, "ok");
        reply.put("ekey", ekey);
        return reply;
    }

    private static JSONObject error(int errno, String errtext) {
        JSONObject reply = new JSONObject();
        reply.put("errno", errno);
        reply.put("errtext", errtext);
        return reply;
    }
}
