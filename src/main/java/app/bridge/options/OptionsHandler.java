/*
 * Reads an optional "type" string and an optional "altitude" boolean, requiring neither; dispatch
 * passes to ApiHandler unchanged.
 */
package app.bridge.options;

import app.bridge.api.ApiHandler;

import org.json.JSONObject;

public final class OptionsHandler extends ApiHandler {

    @Override
    public final void dispatch() {
        super.dispatch();
    }

    @Override
    public final void parseParams(JSONObject object) {
        object.optString("type");
        object.optBoolean("altitude");
    }

}
