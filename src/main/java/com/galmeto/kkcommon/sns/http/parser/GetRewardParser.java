/*
 * Extends the task-list parser to read the response to a reward request. It fills the inherited
 * task list and two check-in records through parseTasks and parseCheckInInfo, then reads goldCoin.
 * Unlike most sibling parsers, a non-zero TagCode does not stop parsing. Any exception, including
 * a bad number, is caught, and the TagCode read so far is returned.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点击空页里面的 按钮 获得金币
 */

public class GetRewardParser extends GetUserTaskListParser {

    public long goldCoin;

    @Override
    public long parseBody(String jsonStr) {

        long lTagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String strStatus = json.getString("TagCode");
                if (strStatus != null) {
                    // The code is recorded, but parsing continues whatever its value.
                    lTagCode = Long.parseLong(strStatus);
                }

                String strUserTaskList = getString("userTaskList");
                if (!TextUtils.isEmpty(strUserTaskList)) {
                    JSONArray taskArray = new JSONArray(strUserTaskList);
                    parseTasks(taskArray);
                }

                // Parsed only when this key is non-empty. The id passed to parseCheckInInfo
                // matches the number in the key, and the block below repeats the pattern for the
                // second key.
                String strCheckInInfo10000027 = getString("checkIn_10000027_info");
                if (!TextUtils.isEmpty(strCheckInInfo10000027)) {
                    JSONObject checkInInfo10000027 = new JSONObject(strCheckInInfo10000027);
                    checkIn10000027Info = parseCheckInInfo(checkInInfo10000027, 10000027L);
                }

                String strCheckInInfo10000028 = getString("checkIn_10000028_info");
                if (!TextUtils.isEmpty(strCheckInInfo10000028)) {
                    JSONObject checkInInfo10000028 = new JSONObject(strCheckInInfo10000028);
                    checkIn10000028Info = parseCheckInInfo(checkInInfo10000028, 10000028L);
                }

                // Read last, so an exception in the task or check-in parsing leaves goldCoin at
                // its previous value.
                goldCoin = getLong2("goldCoin");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lTagCode;
    }
}
