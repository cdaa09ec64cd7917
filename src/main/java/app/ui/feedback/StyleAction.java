/*
 * Accepts a style request that needs a style string and reports success when a page host exists;
 * without one it defers to ApiHandler.
 */
package app.ui.feedback;

import app.bridge.api.ApiHandler;
import app.bridge.dialog.DialogHost;

import org.json.JSONException;
import org.json.JSONObject;

public final class StyleAction extends ApiHandler {
    @Override
    public void dispatch() {
        PageHost pageHost = this.api.pageHost;
        if (pageHost == null) {
            super.dispatch();
        } else {
            ((DialogHost) pageHost).getClass();
            callback("success", null);
        }
    }

    @Override
    public void parseParams(JSONObject json) throws JSONException {
        // getString makes style mandatory, so a missing key throws JSONException from parseParams.
        json.getString("style");
    }
}
