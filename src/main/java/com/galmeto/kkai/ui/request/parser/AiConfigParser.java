/*
 * Reads a JSON response body, copies the fields of its "data" object into the shared AiConfig
 * singleton, then calls HttpMessageDump.sendNow with -370. The return value is the tag code from
 * parseTagCode, or -1 when parsing fails.
 */
package com.galmeto.kkai.ui.request.parser;

import com.galmeto.kkai.ui.AiConfig;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;

import org.json.JSONObject;

public class AiConfigParser extends Parser {
    @Override
    public long parseBody(String s) {
        // Stays -1 if the JSONObject constructor throws, because the exception is caught and tag
        // is still returned.
        long tag = -1;
        try {
            JSONObject jsonObject = new JSONObject(s);
            tag = parseTagCode(s);
            // optJSONObject gives null when "data" is absent or not an object; AiConfig is then
            // left as it was, but sendNow still runs.
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                // The opt getters return 0 for a missing key, so an absent field overwrites the
                // stored value with 0.
                AiConfig.getInstance().setFailCount(dataObject.optInt("createAiBalance"));
                AiConfig.getInstance().setEndTime(dataObject.optLong("createAiPrice"));
                AiConfig.getInstance().setType(dataObject.optInt("aiFunctionOpen"));
                AiConfig.getInstance().setStartTime(dataObject.optLong("downloadPicturePrice"));
                AiConfig.getInstance().setTimestamp(dataObject.optLong("generateChatBackgroundPrice"));
                AiConfig.getInstance().setRoomId(dataObject.optLong("quickDrawPrice"));
                AiConfig.getInstance().setMediaId(dataObject.optLong("updateAiNamePrice"));
                AiConfig.getInstance().setLastSyncId(dataObject.optLong("updateAiPicturePrice"));
                AiConfig.getInstance().setCreateTime(dataObject.optLong("onceAgainPrice"));
                AiConfig.getInstance().setUnreadShowType(dataObject.optInt("unreadShowType"));
                // Only the exact value 1 enables; a missing key reads as 0 and disables.
                AiConfig.getInstance().setEnabled(dataObject.optInt("show") == 1);
            }
            HttpMessageDump.getInstance().sendNow(-370);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tag;
    }
}
