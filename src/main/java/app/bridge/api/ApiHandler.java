package app.bridge.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A one-shot API call: the runtime hands it the call's parameters through
 * {@link #parseParams(JSONObject)}, then dispatches it.
 */
public abstract class ApiHandler extends NativeApi {

    /** Reads the call's parameters; a call without parameters keeps this as is. */
    public void parseParams(JSONObject params) throws JSONException {
    }
}
