package app.bridge.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native API object called from the game: it is bound to the runtime that created it, runs on
 * {@link #dispatch()}, takes further operations through {@link #handleOperation(String, JSONObject)}
 * and answers through {@link #callback(String, JSONObject)}.
 */
public abstract class NativeApi {

    /** Creates an API object from the parameters of the game's create call. */
    public abstract static class NativeApiFactory {
        public abstract NativeApi create(JSONObject params);
    }

    /** The runtime this object belongs to; set by the runtime before dispatch. */
    public GameRuntime api;

    /** Runs the call; without an implementation it answers "fail" with "not supported". */
    public void dispatch() {
        JSONObject result = new JSONObject();
        try {
            result.put("errMsg", "not supported");
        } catch (JSONException e) {
        }
        callback("fail", result);
    }

    /** Takes an operation on an existing object; returns whether the operation is known. */
    public boolean handleOperation(String operation, JSONObject params) {
        return false;
    }

    /** Frees what the object holds when the game destroys it. */
    public void release() {
    }

    /** Sends an event ("success", "fail", "_error", ...) with its data back to the game. */
    public void callback(String event, JSONObject data) {
        if (this.api != null) {
            this.api.onApiCallback(this, event, data);
        }
    }
}
