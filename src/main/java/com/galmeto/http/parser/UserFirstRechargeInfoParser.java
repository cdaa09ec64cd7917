/*
 * Logs the raw body, then parses the JSON reply into a code taken from TagCode and a
 * UserFirstRechargeInfo built from packageId and status.
 */
package com.galmeto.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.UserFirstRechargeInfo;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFirstRechargeInfoParser extends Parser {

    public UserFirstRechargeInfo rechargeInfo;

    @Override
    public long parseBody(String body) {
        Log.logDoTaskMsgIn(UserFirstRechargeInfoParser.class.getSimpleName(), "get kas orderinfo=" + body);
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // -1 is returned when TagCode is missing or empty.
        long code = -1;
        String tag = getString("TagCode");
        if (!TextUtils.isEmpty(tag)) {
            code = Long.parseLong(tag);
        }
        // Unlike QueryOrderParser, this parser rebuilds rechargeInfo on every call whatever
        // TagCode holds, so a nonzero code still replaces it.
        int packageId = getInt2("packageId");
        int status = getInt2("status");
        rechargeInfo = new UserFirstRechargeInfo(packageId, status);

        return code;

    }

}
