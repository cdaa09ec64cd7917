/*
 * Requires a "scope" string. parseParams throws JSONException when it is absent, and dispatch is
 * left to ApiHandler.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScopeHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

    @Override
    public final void parseParams(JSONObject object) throws JSONException {
        object.getString("scope");
    }

}
