/*
 * Share ticket handler whose dispatch defers to ApiHandler once api is known to be non-null.
 */
package app.share.options;

import app.bridge.api.ApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareTicketOptions extends ApiHandler {
    @Override
    public void dispatch() {
        // fails fast when no bridge is attached
        this.api.getClass();
        super.dispatch();
    }

    @Override
    public void parseParams(JSONObject json) throws JSONException {
        // getString makes shareTicket mandatory, so a missing key throws JSONException out of
        // parseParams; timeout falls back to 0.
        json.getString("shareTicket");
        json.optInt("timeout");
    }
}
