/*
 * Parses a response carrying an app id, a channel id and an engine type alongside the TagCode,
 * logging the raw body first.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import org.json.JSONObject;

public class ChannelIdParser extends Parser {
    private final String logTag = "ChannelIdParser";
    private String appId;
    private String channelId;
    private int engineType;


    public String getChannelId() {
        return channelId;
    }

    public String getAppId() {
        return appId;
    }

    public int getEngineType() {
        return engineType;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        long code = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String value = json.getString("TagCode");
                if (value != null) {
                    code = Long.parseLong(value);
                }
            }
            // Read even when TagCode is absent or non-zero; missing keys give empty strings and an
            // engineType of 0.
            String appIdStr = json.optString("appId");
            String channelIdStr = json.optString("channelId");
            // The getters return what Util.swapCharPositions produced, not the text as it appears
            // in the body.
            appId = Util.swapCharPositions(appIdStr);
            channelId = Util.swapCharPositions(channelIdStr);
            engineType = json.optInt("engineType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
