/*
 * Rewarded video ad bridge object with no ad behind it. Its factory needs only adUnitId, dispatch
 * reports error code 1008 with a fixed message through sendError, and only load and show are
 * accepted as operations.
 */
package app.ad;

import app.bridge.api.NativeApi;

import org.json.JSONException;
import org.json.JSONObject;

public final class RewardedVideoAd extends BaseAd {
    public static class RewardedVideoAdFactory extends NativeApi.NativeApiFactory {
        @Override
        public NativeApi create(JSONObject params) {
            // A missing adUnitId makes getString throw, so the factory prints the trace and
            // returns null.
            try {
                String adUnitId = params.getString("adUnitId");
                return new RewardedVideoAd(adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public void dispatch() {
        this.api.getClass();
        sendError("\u6ca1\u6709\u5e7f\u544a\u6a21\u5757", 1008);
    }

    @Override
    public final boolean handleOperation(String operation, JSONObject params) {
        // Accepts load and show without doing anything; every other name returns false.
        return operation.equals("load") || operation.equals("show");
    }

    public RewardedVideoAd(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public void release() {
    }
}
