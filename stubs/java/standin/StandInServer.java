// Stand-in for the app's servers, which can't be had here: https://news.example,
// https://app-server.example and https://news-app.example (the build's hosts file points the three
// names at 127.0.0.1, and its trust store trusts this server's key). It answers from a data folder:
//   POST /FCM/data/getData.php        the news JSON held for the posted appname: getData/<appname>.json
//   POST /FCM/registerFCM.php         records the posted regId with its enabled and appname
//   POST /FCM/Game.php, game=getRetryCount
//                                     the record that games.json holds for the posted regId
//                                     (msgback, retryCount, retryExceeded, infoToDisplay); nothing
//                                     for an unknown one
//   anything else                     the data folder's file at that path (the pictures the app loads)
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements AutoCloseable {

    public final File data;
    // regId -> its posted form (enabled, appname)
    public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<>();
    private final HttpsServer server;

    /**
     * Serves the data folder on 127.0.0.1:443 with the key pair that the build made.
     */
    public StandInServer(File data) throws Exception {
        this.data = data;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stand-in.jks")) {
            keys.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "stand-in".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));

        byte[] reply;
        if (path.equals("/FCM/data/getData.php")) {
            reply = readFile("getData/" + form.get("appname") + ".json");
        } else if (path.equals("/FCM/registerFCM.php")) {
            String regId = form.remove("regId");
            if (regId != null)
                registrations.put(regId, form);
            reply = (regId == null ? "" : "registered").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/FCM/Game.php") && "getRetryCount".equals(form.get("game"))) {
            JsonObject record = null;
            File games = new File(data, "games.json");
            if (games.isFile() && form.get("regId") != null) {
                try (InputStreamReader in = new InputStreamReader(new FileInputStream(games), StandardCharsets.UTF_8)) {
                    record = new Gson().fromJson(in, JsonObject.class).getAsJsonObject(form.get("regId"));
                }
            }
            reply = (record == null ? "" : record.toString()).getBytes(StandardCharsets.UTF_8);
        } else {
            reply = readFile(path);
        }

        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply != null)
                out.write(reply);
        }
    }

    // the data folder's file at that path, or null when there is none
    private byte[] readFile(String path) throws IOException {
        File file = new File(data, path);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null || form.isEmpty())
            return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
