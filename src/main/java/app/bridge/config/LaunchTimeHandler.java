/*
 * Requires a numeric "todayPlayedTime". getLong throws JSONException when the key is missing or
 * not a number; dispatch defers to ApiHandler.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class LaunchTimeHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

    @Override
    public final void parseParams(JSONObject object) throws JSONException {
        object.getLong("todayPlayedTime");
    }

}
