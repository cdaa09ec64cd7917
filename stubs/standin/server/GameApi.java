/*
 * STAND-IN server (see StandInServer): the package server of the hosted games (app.sud.*). It keeps
 * the files that a test publishes (game packages .rpk/.aupk, the runtime core zip) and serves their
 * bytes on GET /game/pkg/<name>, as the package CDN would; an unknown name is left to the other
 * paths (404). Nothing is served that was not published.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameApi implements PartApi {

    private static final String PREFIX = "/game/pkg/";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** How often each file was fetched, by name. */
    private final Map<String, Integer> fetches = new ConcurrentHashMap<>();

    GameApi(Store store) {
        store.register(this);
    }

    /** The game package stand-in of the server with this store. */
    public static GameApi of(Store store) {
        return store.part(GameApi.class);
    }

    /** Publishes a file under a name; returns its path on the server (to append to kk.server). */
    public String publish(String name, byte[] content) {
        files.put(name, content.clone());
        return PREFIX + name;
    }

    /** How often the file with this name was downloaded. */
    public int fetches(String name) {
        return fetches.getOrDefault(name, 0);
    }

    /** Sends the published file on this path and returns true; false when the path is not one. */
    boolean serve(HttpExchange ex, String path) throws IOException {
        if (!path.startsWith(PREFIX)) return false;
        String name = path.substring(PREFIX.length());
        byte[] bytes = files.get(name);
        if (bytes == null) return false;
        fetches.merge(name, 1, Integer::sum);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }
}
