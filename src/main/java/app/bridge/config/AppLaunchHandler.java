/*
 * Validates launch parameters. parseParams requires a string "appId" and only optionally reads
 * "path", "extraData" and "envVersion"; dispatch defers to ApiHandler.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppLaunchHandler extends ApiHandler {

    @Override
    public final void dispatch() {
        super.dispatch();
    }

    @Override
    public final void parseParams(JSONObject object) throws JSONException {
        // Values are only read; a missing "appId" throws.
        object.getString("appId");
        object.optString("path");
        // "extraData" may arrive as a nested object or as a plain string, so both forms are read.
        JSONObject extraData = object.optJSONObject("extraData");
        if (extraData != null) {
            extraData.toString();
        } else {
            object.optString("extraData");
        }
        object.optString("envVersion");
    }

}
