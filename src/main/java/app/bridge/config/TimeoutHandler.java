/*
 * Reads an optional "timeout" with optLong, which yields 0 when absent. parseParams is final for
 * subclasses.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

import org.json.JSONObject;

public class TimeoutHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

    @Override
    public final void parseParams(JSONObject object) {
        object.optLong("timeout");
    }

}
