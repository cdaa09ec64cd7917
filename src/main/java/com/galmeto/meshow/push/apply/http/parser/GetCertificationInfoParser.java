/*
 * Reads the reply to a certification-info query, logging the raw body first. When TagCode is
 * present and equals 0, it fills state, userId and refuseReason and returns 0. A nonzero TagCode
 * is returned without touching the fields, and a missing TagCode or an unreadable body gives -1.
 */
package com.galmeto.meshow.push.apply.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

public class GetCertificationInfoParser extends Parser {

    private final String logTag = "GetCertificationInfoParser";

    private final String userIdKey = "userId";
    private final String stateKey = "state";
    private final String refuseReasonKey = "refuseReason";

    private int state;
    private long userId;
    private String refuseReason;

    @Override
    public long parseBody(String jsonStr) {
        Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
        long tagCode = -1L;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String strTagCode = json.getString("TagCode");
                long parsedCode = strTagCode != null ? Long.parseLong(strTagCode) : -1L;
                if (parsedCode != 0L) {
                    return parsedCode;
                }
                // These reads sit inside the TagCode check, so a reply without TagCode never fills
                // the fields.
                state = getInt2(stateKey);
                userId = getLong2(userIdKey);
                refuseReason = getString(refuseReasonKey);
                tagCode = parsedCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }

}
