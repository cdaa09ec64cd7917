/*
 * Parses the user task list response. The userTaskList array goes to the inherited parseTasks, and
 * the two check-in sections are each built into a CheckInInfo by parseCheckInInfo, tagged with
 * task id 10000027 or 10000028. TagCode is read but never stops parsing, so these fields are
 * filled even for non-zero codes. An exception ends parsing where it happens: earlier sections
 * stay set, and the code read so far is returned.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.CheckInInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserTaskListParser extends BaseTaskParser {

    /**
     * Stays null when the response has no such section or it is empty; only parseBody writes it.
     */
    public CheckInInfo checkIn10000027Info;
    public CheckInInfo checkIn10000028Info;

    /**
     * Builds check-in data for one task and returns null only for a null object. If parsing fails
     * partway, the partly filled info is still returned, and taskId may not be set yet.
     */
    protected CheckInInfo parseCheckInInfo(JSONObject object, long taskId) {
        if (object != null) {
            CheckInInfo info = new CheckInInfo();
            String key;
            int index;
            try {
                String reward = object.optString("checkinReward");
                if (!TextUtils.isEmpty(reward)) {
                    JSONArray array = new JSONArray(reward);
                    if (array.length() > 0) {
                        // Values are keyed by 1-based day-number strings, so key "1" targets index
                        // 0; keys of 0 or below are dropped.
                        ArrayList<Integer> rewardDays = new ArrayList<Integer>();
                        JSONObject item;
                        for (int i = 0; i < array.length(); i++) {
                            item = array.getJSONObject(i);
                            if (item != null) {
                                Iterator<String> keys = item.keys();
                                if (keys != null) {
                                    while (keys.hasNext()) {
                                        key = keys.next();
                                        // A non-numeric key throws NumberFormatException, caught
                                        // below, so rewardDays, signedDays, todayIndex, totalDays
                                        // and taskId are all left unset.
                                        index = Integer.valueOf(key).intValue() - 1;
                                        if (index > -1) {
                                            // An index inside the current size inserts and shifts
                                            // later entries, otherwise the value is appended. Keys
                                            // "3" then "1" give: "3" is index 2 on an empty list,
                                            // so it is appended at 0; "1" is index 0, so it is
                                            // inserted before it, giving [day1, day3]. Final
                                            // positions therefore depend on arrival order.
                                            if (index < rewardDays.size()) {
                                                rewardDays.add(index, Integer.valueOf(item.optInt(key)));
                                            } else {
                                                rewardDays.add(Integer.valueOf(item.optInt(key)));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        info.rewardDays = rewardDays;
                    }
                }
                String signedDays = object.optString("signInDays");
                if (!TextUtils.isEmpty(signedDays)) {
                    JSONArray array = new JSONArray(signedDays);
                    if (array.length() > 0) {
                        ArrayList<Integer> signedDaysArray = new ArrayList<Integer>();
                        for (int i = 0; i < array.length(); i++) {
                            // optInt turns a non-numeric entry into 0, so the list keeps the same
                            // length as the array.
                            signedDaysArray.add(Integer.valueOf(array.optInt(i)));
                        }
                        info.signedDays = signedDaysArray;
                    }
                }
                // checkedDays is stored as todayIndex and indexDay as totalDays; both default to 0
                // when absent.
                info.todayIndex = object.optInt("checkedDays");
                info.totalDays = object.optInt("indexDay");
                info.taskId = taskId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }
        return null;
    }

    @Override
    public long parseBody(String jsonStr) {
        // Stays -1 when TagCode is absent or the body cannot be parsed.
        long tagcode = -1;
        try {
            json = new JSONObject(jsonStr);
            // parse result code
            if (json.has("TagCode")) {
                String codeValue = json.getString("TagCode");
                if (codeValue != null) {
                    tagcode = Long.parseLong(codeValue);
                }
                String taskList = getString("userTaskList");
                if (!TextUtils.isEmpty(taskList)) {
                    JSONArray array = new JSONArray(taskList);
                    parseTasks(array);
                }
                // Each check-in section is a JSON string reparsed into an object; a missing
                // section leaves the previous field value in place.
                String checkInInfo = getString("checkIn_10000027_info");
                if (!TextUtils.isEmpty(checkInInfo)) {
                    JSONObject object = new JSONObject(checkInInfo);
                    checkIn10000027Info = parseCheckInInfo(object, 10000027L);
                }
                String checkIn35Info = getString("checkIn_10000028_info");
                if (!TextUtils.isEmpty(checkIn35Info)) {
                    JSONObject object = new JSONObject(checkIn35Info);
                    checkIn10000028Info = parseCheckInInfo(object, 10000028L);
                }
            }
        } catch (Exception e) {
            // Catches Exception, so a non-numeric TagCode or a bad section also ends here with the
            // code read so far.
            e.printStackTrace();
        }
        return tagcode;
    }

}
