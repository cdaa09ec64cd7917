/*
 * Share card options handler. dispatch null-checks api and defers to ApiHandler, while parseParams
 * reads title, imageUrl, query and imageUrlId with optString, which tolerates absent keys.
 */
package app.share.options;

import app.bridge.api.ApiHandler;

import org.json.JSONObject;

public final class ShareCardOptions extends ApiHandler {
    @Override
    public void dispatch() {
        this.api.getClass();
        super.dispatch();
    }

    @Override
    public void parseParams(JSONObject json) {
        json.optString("title");
        json.optString("imageUrl");
        json.optString("query");
        json.optString("imageUrlId");
    }
}
