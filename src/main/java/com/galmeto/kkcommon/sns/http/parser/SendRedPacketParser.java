/*
 * Reads the money value of a send-red-packet response, but only when TagCode is "0".
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRedPacketParser extends Parser {
    private final String TAG = "SendRedPacketParser";
    private final String moneyKey = "money";
    private long money;

    public long getMoney() {
        return money;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(TAG, "jsonStr->" + jsonStr);
        long tag = -1;
        try {
            json = new JSONObject(jsonStr);
            long code = -1;
            if (json.has("TagCode")) {
                String tagCode = getString("TagCode");
                if (!TextUtils.isEmpty(tagCode))
                    code = Long.parseLong(tagCode);
            }
            // A missing or empty TagCode leaves code at -1, which is returned here, so money is
            // read only on a zero code.
            if (code != 0) return code;
            money = getLong2(moneyKey);
            tag = code;
        } catch (JSONException e) {
            // Only JSONException is caught, which leaves the result at -1; a non-numeric TagCode
            // throws NumberFormatException out of this method.
            e.printStackTrace();
        }
        return tag;
    }
}
