/*
 * STAND-IN server (see StandInServer): the answers that one part of the app needs. Each part's
 * class implements this and is listed in StandInServer.parts; it answers from the Store and its own
 * state, and returns null for what it does not serve.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;

interface PartApi {

    /** The answer to an API-old FuncTag request, or null. {@code me} is the caller by token, or null. */
    default JsonObject entrance(int funcTag, JsonObject parameter, Store.User me) {
        return null;
    }

    /** The answer to a REST request on {@code path}, or null. */
    default JsonObject rest(String path, Map<String, String> params, Store.User me) {
        return null;
    }

    /** Registers the part's answers to room socket frames (socket.on(tag, ...)), once the socket exists. */
    default void frames(RoomSocketServer socket) {
    }
}
