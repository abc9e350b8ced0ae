package gameserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game server (a host, not rebuilt), on this machine: answers the app's calls from
 * data.json beside this file, records and prints what it is sent, and serves the update's APK.
 * An unknown key, test, auth code or file gets 404.
 */
public class GameServer {

    public static final int PORT = 8765;
    private static final Path DIR = Paths.get("stubs", "gameserver");

    /** The answers, as read from data.json; tests may change them. */
    public final JsonObject data;
    /** Each request body, with its path added. */
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer mServer;

    public GameServer() throws IOException {
        try (FileReader reader = new FileReader(DIR.resolve("data.json").toFile())) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The bodies received on a path, such as "statistics". */
    public List<JsonObject> received(String path) {
        List<JsonObject> bodies = new ArrayList<>();
        synchronized (received) {
            for (JsonObject body : received) {
                if (body.get("path").getAsString().equals(path)) {
                    bodies.add(body);
                }
            }
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] answer;
        if (path.startsWith("apk/")) {
            Path file = DIR.resolve(path.substring(4));
            answer = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } else {
            JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            body.addProperty("path", path);
            received.add(body);
            System.out.println("game server received: " + body);
            JsonElement json = answer(path, body);
            answer = json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    private JsonElement answer(String path, JsonObject body) {
        switch (path) {
            case "game/params":
                return wrap("data", wrap("value", lookUp("params", body, "key")));
            case "update/check":
                return data.get("update");
            case "abtest":
                return wrap("value", lookUp("abtest", body, "testId"));
            case "login/wechat":
                return wrap("data", lookUp("wechat", body, "code"));
            case "statistics":
            case "channel/original":
            case "device/id":
                return new JsonObject();
            default:
                return null;
        }
    }

    private JsonElement lookUp(String table, JsonObject body, String key) {
        return data.getAsJsonObject(table).get(body.get(key).getAsString());
    }

    private static JsonObject wrap(String key, JsonElement value) {
        if (value == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }
}
