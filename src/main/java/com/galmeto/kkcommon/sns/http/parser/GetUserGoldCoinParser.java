/*
 * Reads the user's gold coin balance. goldCoin is fetched whenever TagCode is present, whatever
 * its value. The method returns the code, or -1 when TagCode is missing or any exception is
 * thrown.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

/**
 * 获取自己当前拥有的金币数
 */

public class GetUserGoldCoinParser extends Parser {

    public long goldCoin;

    @Override
    public long parseBody(String jsonStr) {
        long lTagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String strStatus = json.getString("TagCode");
                if (strStatus != null) {
                    lTagCode = Long.parseLong(strStatus);
                }
                goldCoin = getLong2("goldCoin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lTagCode;
    }
}
