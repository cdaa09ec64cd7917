/*
 * Parses a room's charm list into RoomMember objects, each with optional medal and prop lists, and
 * returns the response's TagCode as the status. The same code is also stored in the public
 * resultCode3 field. The members list is created once per instance and parseBody appends to it, so
 * repeated calls add up. org.json reads the outer list and each member, HtmlParser decodes medals,
 * and Gson turns each prop element into a UserPropBean.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRoomCharmListParser extends Parser {

    private static final String tag = "GetRoomCharmListParser";
    public long resultCode3;
    private final String charmListKey = "charmList";
    private final String userIdKey = "userId";
    private final String actorLevelKey = "actorLevel";
    private final String richLevelKey = "richLevel";
    private final String charmValueKey = "charmValue";
    private final String nicknameKey = "nickname";
    private final String genderKey = "gender";
    private final String portraitKey = "portrait";
    final String userMedalListKey = "userMedalList";
    private final String userPropListKey = "userPropList";

    public ArrayList<RoomMember> members = new ArrayList<RoomMember>();

    @Override
    public long parseBody(String jsonStr) {
        // Reset on every call so that a previous result never carries into this one.
        resultCode3 = -1;
        try {
            json = new JSONObject(jsonStr);
            boolean hasTagCode = json.has("TagCode");
            // A missing TagCode does not stop parsing here. The list is still read, but -1 is
            // returned even when members were added.
            if (hasTagCode) {
                String tagCodeStr = json.getString("TagCode");
                if (null != tagCodeStr)
                    resultCode3 = Long.parseLong(tagCodeStr);
                if (resultCode3 != 0)
                    return resultCode3;
            }

            // If charmList is absent or empty, nothing is added and the method falls through to
            // return the current code, which is 0 after a successful TagCode.
            String memberList = getString(charmListKey);
            if (!TextUtils.isEmpty(memberList)) {
                JSONArray jsonArray = new JSONArray(memberList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = (JSONObject) jsonArray.get(i);
                    RoomMember member = new RoomMember();
                    // Each setter runs only when its key is present, so missing fields keep
                    // RoomMember's defaults.
                    if (jObj.has(userIdKey))
                        member.setUserId(getLongFrom(jObj, userIdKey));
                    if (jObj.has(actorLevelKey))
                        member.setActorTag(getIntFrom(jObj, actorLevelKey));
                    if (jObj.has(richLevelKey))
                        member.setRichLevel((getIntFrom(jObj, richLevelKey)));
                    if (jObj.has(charmValueKey))
                        member.setCharmValue(getLongFrom(jObj, charmValueKey));
                    if (jObj.has(nicknameKey))
                        member.setNickName(getStringFrom(jObj, nicknameKey));
                    if (jObj.has(genderKey))
                        member.setSex(getIntFrom(jObj, genderKey));
                    if (jObj.has(portraitKey))
                        member.setPortraitUrl(getStringFrom(jObj, portraitKey));
                    if (jObj.has(userMedalListKey)) {
                        String jMedalList = jObj.optString(userMedalListKey);
                        if (!TextUtils.isEmpty(jMedalList))
                            member.setMedalList(HtmlParser.parseUserMedals(jMedalList));
                    }
                    if (jObj.has(userPropListKey)) {
                        String jUserPropList = jObj.optString(userPropListKey);
                        ArrayList<UserPropBean> list = new ArrayList<>();
                        // parseString followed by getAsJsonArray throws when the value is not a
                        // JSON array, which sends control to the outer catch. Members already
                        // added stay in the list, but the call returns -1.
                        JsonArray jsonArr = JsonParser.parseString(jUserPropList).getAsJsonArray();
                        for (JsonElement jsonElem : jsonArr) {
                            UserPropBean userProp = GsonUtil.fromJsonElement(jsonElem, UserPropBean.class);
                            list.add(userProp);
                        }
                        member.setUserPropList(list);
                    }
                    members.add(member);
                    // The whole list so far is logged after each member is added.
                    Log.logHttpReturn(tag, members + "");
                }
                return resultCode3;
            }

        } catch (Exception e) {
            // Any parse failure overrides a 0 TagCode with -1.
            resultCode3 = -1;
            e.printStackTrace();
        }
        return resultCode3;
    }

}
