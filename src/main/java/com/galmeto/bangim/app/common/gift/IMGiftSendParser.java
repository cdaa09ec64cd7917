package com.galmeto.bangim.app.common.gift;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

/**
 * Result of sending a private-letter gift: the gift id the server booked and the balance left.
 */
public class IMGiftSendParser extends Parser {

    public static class GiftSendResult {
        public int giftId;
        public long leftShowMoney;
    }

    private final GiftSendResult giftSendResult = new GiftSendResult();

    public GiftSendResult getGiftSendResult() {
        return giftSendResult;
    }

    @Override
    public long parseBody(String jsonString) {
        try {
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return getResultCode();
        }
        giftSendResult.giftId = json.optInt("giftId");
        giftSendResult.leftShowMoney = json.optLong("leftShowMoney");
        return getResultCode();
    }
}
