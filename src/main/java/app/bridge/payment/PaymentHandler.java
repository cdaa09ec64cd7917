/*
 * Checks payment parameters and answers every dispatch with failure. parseParams throws when
 * "mode", "offerId" or "currencyType" is missing; the other keys are optional, and "zoneId"
 * defaults to "1".
 */
package app.bridge.payment;

import app.bridge.api.ApiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentHandler extends ApiHandler {

    @Override
    public void parseParams(JSONObject object) throws JSONException {
        // Values are only read; missing required keys throw.
        object.getString("mode");
        object.optInt("env");
        object.getString("offerId");
        object.getString("currencyType");
        object.optString("platform");
        object.optInt("buyQuantity");
        object.optString("zoneId", "1");
    }

    @Override
    public void dispatch() {
        // dispatch does not call super, so the callback below is the only reply: "fail" with
        // errCode 1.
        JSONObject res = new JSONObject();
        try {
            res.put("errMsg", "not impl");
            res.put("errCode", 1);
        } catch (JSONException e) {
        }
        callback("fail", res);
    }

}
