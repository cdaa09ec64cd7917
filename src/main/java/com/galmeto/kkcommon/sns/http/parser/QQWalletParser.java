/*
 * Reads a payment-order response and, when TagCode is 0, fills a PayApi with the order id as
 * serial number and the callback field as token id, plus fixed app id, scheme and bargainor
 * values. It returns the TagCode, -1 when the field is absent, or -103 when the JSON cannot be
 * read.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONException;
import org.json.JSONObject;

public class QQWalletParser extends Parser {

    /**
     * Stays null unless TagCode parsed to 0.
     */
    public PayApi payApi;
    final String bargainorId = "YOUR_BARGAINOR_ID";
    final String callbackScheme = "qwalletYOUR_QQ_APP_ID";

    @Override
    public long parse(String json) {
        long result = -1;
        try {
            this.json = new JSONObject(json);
            if (this.json.has("TagCode")) {
                String sCode = this.json.getString("TagCode");
                if (sCode != null) {
                    result = Long.parseLong(sCode);
                }
                if (result == 0) {
                    payApi = new PayApi();
                    payApi.appId = "YOUR_QQ_APP_ID";
                    payApi.serialNumber = getStringValue("orderId");
                    payApi.callbackScheme = callbackScheme;
                    payApi.tokenId = getStringValue("callback");
                    payApi.pubAcc = "";
                    payApi.pubAccHint = "";
                    // The nonce is in milliseconds and the timestamp in seconds, so a clock
                    // reading of 1234567890123 gives nonce "1234567890123" and timestamp
                    // 1234567890.
                    payApi.nonce = String.valueOf(System.currentTimeMillis());
                    payApi.timeStamp = System.currentTimeMillis() / 1000;
                    payApi.bargainorId = bargainorId;
                }
            } else {
                result = -1;
            }
        } catch (JSONException e) {
            result = -103;
            e.printStackTrace();
        }

        return result;
    }
}
