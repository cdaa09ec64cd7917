/*
 * Reads five optional session and message-card keys with opt getters, so none is required. A
 * missing key yields an empty string or false, and dispatch defers to ApiHandler.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

import org.json.JSONObject;

public final class SessionHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

    @Override
    public final void parseParams(JSONObject object) {
        object.optString("sessionFrom");
        object.optBoolean("showMessageCard");
        object.optString("sendMessageTitle");
        object.optString("sendMessagePath");
        object.optString("sendMessageImg");
    }

}
