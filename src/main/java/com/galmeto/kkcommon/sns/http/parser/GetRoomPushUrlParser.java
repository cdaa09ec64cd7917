/*
 * Builds a live push stream URL from the pushStream and pushCode fields of a response, along with
 * redirect and cdnType. On a non-zero TagCode it keeps errorMsg, which getMessage returns. It
 * declares a local json, so the inherited json field is not assigned by this parse.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class GetRoomPushUrlParser extends Parser {

    private final String pushStreamName = "pushStream";
    private final String pushCodeName = "pushCode";
    private final String errorMsgName = "errorMsg";
    private final String redirectName = "redirect";
    private final String cdnTypeName = "cdnType";

    // 直播推流地址
    private String streamUrl;

    private String errorMsg;

    private int cdnType;
    
    private int redirect;

    public String getStreamUrl() {
        return streamUrl;
    }

    public int getCdnType() {
        return cdnType;
    }

    public int getRedirect() {
        return redirect;
    }

    @Override
    public long parseBody(String jsonStr) {
        Log.logError("TEST", "RoomRePushUrlParser ****  jsonStr = " + jsonStr);
        long lTagCode = -1;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String strStatus = json.getString("TagCode");
                if (strStatus != null) {
                    lTagCode = Long.parseLong(strStatus);
                }

                // Failure path: only errorMsg is captured and the URL fields keep their earlier
                // values. getMessage reports errorMsg even if it is still null.
                if (lTagCode != 0) {
                    if (json.has(errorMsgName))
                        errorMsg = json.getString(errorMsgName);
                    return lTagCode;
                }

                // A "/" is appended so that pushCode joins as a path segment: pushStream "p" and
                // pushCode "c" give "p/c".
                if (json.has(pushStreamName))
                    streamUrl = json.getString(pushStreamName) + "/";

                if (json.has(pushCodeName))
                    streamUrl += json.getString(pushCodeName);

                // Left at its earlier value, 0 on a fresh parser, when the key is absent. cdnType
                // below follows the same rule.
                if (json.has(redirectName)) {
                    this.redirect = json.getInt(redirectName);
                }

                if (json.has(cdnTypeName)) {
                    this.cdnType = json.getInt(cdnTypeName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lTagCode;
    }

    @Override
    public String getMessage() {
        return errorMsg;
    }
}
