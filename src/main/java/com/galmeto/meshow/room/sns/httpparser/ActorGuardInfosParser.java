/*
 * Parses a list of users and their guard details into UserGuardInfo objects appended to
 * guardInfos, and stores the response's maxCount. After a zero TagCode, each non-null element of
 * userGuardList gets its user fields and, when present, a nested guardInfo object. That object can
 * carry three nested icon objects, of which only the "phone" entry is kept. Any exception returns
 * -2, and users added before the failure stay in guardInfos.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.UserGuardInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActorGuardInfosParser extends Parser {

    /**
     * 32 holds only until a call sees TagCode 0, which overwrites it with the parsed maxCount.
     */
    public int maxCount = 32;
    public ArrayList<UserGuardInfo> guardInfos = new ArrayList<>();

    @Override
    public long parseBody(String jsonStr) {
        try {
            json = new JSONObject(jsonStr);
            // A missing TagCode gives -1, which callers can tell apart from the -2 returned on
            // exceptions.
            if (!json.has("TagCode")) {
                return -1;
            }
            long tag = -1;
            String tagString = json.getString("TagCode");
            if (tagString != null) {
                tag = Long.parseLong(tagString);
            }
            if (tag != 0) {
                return tag;
            }

            maxCount = getIntFrom(json, "maxCount");

            // Without userGuardList the call still returns 0, and guardInfos keeps whatever it
            // already held.
            if (json.has("userGuardList")) {
                JSONArray list = json.getJSONArray("userGuardList");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = (JSONObject) list.get(i);
                    if (obj != null) {
                        UserGuardInfo guardInfo = new UserGuardInfo();
                        guardInfo.setUserId(getLongFrom(obj, "userId"));
                        guardInfo.setNickname(getStringFrom(obj, "nickName"));
                        guardInfo.setAvatar(getStringFrom(obj, "portrait_path_128"));
                        guardInfo.setGender(getIntFrom(obj, "gender"));
                        guardInfo.setContribution(getLongFrom(obj, "contribution"));
                        guardInfo.setInRoom(getBooleanFrom(obj, "inRoom"));
                        if (obj.has("guardInfo")) {
                            // Reading guardInfo with getString and parsing it again accepts both a
                            // nested object and a JSON string holding one.
                            JSONObject guardObj = new JSONObject(obj.getString("guardInfo"));
                            GuardInfo g = new GuardInfo();
                            g.setGuardId(getIntFrom(guardObj, "guardId"));
                            g.setGuardName(getStringFrom(guardObj, "guardName"));
                            g.setGuardLevel(getIntFrom(guardObj, "guardLevel"));
                            g.setGuardLeftTime(getLongFrom(guardObj, "guardLeftTime"));
                            // Each icon object is optional; when it is absent the matching phone
                            // icon setter is not called.
                            if (guardObj.has("guardIcon")) {
                                JSONObject o = new JSONObject(guardObj.getString("guardIcon"));
                                g.setGuardPhoneIcon(getStringFrom(o, "phone"));
                            }
                            g.setGuardCarId(getIntFrom(guardObj, "guardCarId"));
                            g.setGuardExpireTime(getLongFrom(guardObj, "guardExpireTime"));
                            if (guardObj.has("guardYearIcon")) {
                                JSONObject o = new JSONObject(guardObj.getString("guardYearIcon"));
                                g.setGuardYearPhoneIcon(getStringFrom(o, "phone"));
                            }
                            g.setGoldGuardLevel(getIntFrom(guardObj, "goldGuardLevel"));
                            g.setGoldGuardName(getStringFrom(guardObj, "goldGuardName"));
                            if (guardObj.has("goldGuardIcon")) {
                                JSONObject o = new JSONObject(guardObj.getString("goldGuardIcon"));
                                g.setGoldGuardPhoneIcon(getStringFrom(o, "phone"));
                            }
                            guardInfo.setGuardInfo(g);
                        }
                        guardInfos.add(guardInfo);
                    }
                }
            }
            return tag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -2 is reached only through the catch, after malformed JSON, a bad TagCode or a failed
        // nested read.
        return -2;
    }
}
