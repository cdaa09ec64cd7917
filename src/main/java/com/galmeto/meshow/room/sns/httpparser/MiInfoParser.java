/*
 * Reads an order id and a callback from a successful response, or the maxamount value when TagCode
 * is non-zero, and returns the code.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class MiInfoParser extends Parser {

    public String orderId;
    public String callback;
    public int maxAmount;

    @Override
    public long parseBody(String jsonStr) {
        long tag = -1;
        try {
            JSONObject json = new JSONObject(jsonStr);
            this.json = json;
            if(json.has("TagCode")){
                String tagCode = json.getString("TagCode");

                if(tagCode != null){
                    tag = Long.parseLong(tagCode);
                }

                // On an error code only maxAmount is read; orderId and callback keep their earlier
                // values.
                if (tag != 0) {
                	this.maxAmount = getInt2("maxamount");
                    return tag;
                }

                this.orderId = getString("orderId");
               this.callback = getString("callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A body without TagCode, a non-numeric TagCode or a body that isn't JSON returns -1.
        return tag;
    }
}
