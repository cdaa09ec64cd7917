/*
 * Banner ad bridge object that never shows an ad. The nested factory builds it from the adUnitId
 * and style fields of a JSON request. dispatch answers with an error, and handleOperation accepts
 * hide, show and style requests without acting on them.
 */
package app.ad;

import app.bridge.api.NativeApi;

import org.json.JSONException;
import org.json.JSONObject;

public final class BannerAd extends BaseAd {
    public static class BannerAdFactory extends NativeApi.NativeApiFactory {
        @Override
        public final NativeApi create(JSONObject params) {
            // getString and getJSONObject throw when adUnitId or style is missing, so the factory
            // prints the trace and returns null instead of an instance; style members that are
            // absent read as 0 through optInt.
            try {
                String adUnitId = params.getString("adUnitId");
                JSONObject style = params.getJSONObject("style");
                return new BannerAd(adUnitId, style.optInt("left"), style.optInt("top"), style.optInt("width"), style.optInt("height"));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public void dispatch() {
        // getClass on a null api throws NullPointerException before any error is sent.
        this.api.getClass();
        // always reports error 1008
        sendError("\u6ca1\u6709\u5e7f\u544a\u6a21\u5757", 1008);
    }

    @Override
    public final boolean handleOperation(String operation, JSONObject params) {
        // Starts at 2 so that prop "left" falls through its empty case and still lands on index 2.
        // An unknown prop sets -1 and skips reading value, e.g. prop "color" returns true without
        // touching value.
        int i = 2;
        switch (operation) {
            case "hide":
            case "show":
                return true;
            case "style":
                String prop = params.optString("prop");
                switch (prop) {
                    case "height":
                        i = 0;
                        break;
                    case "top":
                        i = 1;
                        break;
                    case "left":
                        break;
                    case "width":
                        i = 3;
                        break;
                    default:
                        i = -1;
                        break;
                }
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        params.optInt("value");
                        break;
                }
                return true;
            // Any other operation name returns false, telling the caller it was not handled here.
            default:
                return false;
        }
    }

    public BannerAd(String unitId, int left, int top, int width, int height) {
        super(unitId);
    }

    @Override
    public void release() {
    }
}
