/*
 * Common base for ad bridge objects. It supplies sendError, which wraps a message and a numeric
 * code into one JSON object and delivers it through the "_error" callback.
 */
package app.ad;

import app.bridge.api.NativeApi;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAd extends NativeApi {
    public BaseAd(String unitId) {
    }

    public final void sendError(String errMsg, int errCode) {
        JSONObject result = new JSONObject();
        try {
            result.put("errMsg", errMsg);
            result.put("errCode", errCode);
        } catch (JSONException e) {
        }
        callback("_error", result);
    }
}
