/*
 * Reads an actor's price and income from a JSON response and returns its TagCode as the status.
 * getPrice and getIncome expose the stored values, which change only on a 0 TagCode.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class GetActorPriceParser extends Parser {
    private long price, income;

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn("GetActorParser", "jsonStr->" + jsonStr);
        // -1 is returned when TagCode is missing. It is also returned when TagCode is not a
        // number, because the catch below leaves this value untouched.
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            boolean hasTagCode = json.has("TagCode");
            if (hasTagCode) {
                String tagCodeStr = json.getString("TagCode");
                if (null != tagCodeStr)
                    tagCode = Long.parseLong(tagCodeStr);
                if (tagCode != 0) {
                    return tagCode;
                }

                // optLong gives 0 when the key is absent.
                price = json.optLong("price");
                income = json.optLong("income");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }

    public long getPrice() {
        return price;
    }

    public long getIncome() {
        return income;
    }
}
