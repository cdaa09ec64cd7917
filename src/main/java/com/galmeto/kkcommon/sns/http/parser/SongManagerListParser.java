/*
 * Reads the "code" field rather than TagCode, then turns each object in data.list into a
 * RoomMember with id, nickname, full portrait URL, gender and rich level. It returns that code, or
 * -1 when the field is missing. Exceptions are caught, leaving the code read so far and the
 * members added before the failure.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongManagerListParser extends Parser {

    public ArrayList<RoomMember> members = new ArrayList<RoomMember>();

    @Override
    public long parse(String result) {
        long resultCode = -1;
        try {
            json = new JSONObject(result);
            if (json.has("code")) {
                String sCode = json.getString("code");
                if (sCode != null) {
                    resultCode = Long.parseLong(sCode);
                }
                // Members are read whatever the code value is, and a missing data object just
                // leaves the list empty.
                JSONObject dataObject = json.optJSONObject("data");
                if(dataObject != null){
                    // optString gives an empty string when pathPrefix is missing, and each
                    // portrait path is joined to it through HtmlParser.getFullUrl.
                    String pathPrefix = dataObject.optString("pathPrefix");
                    JSONArray managerArray = dataObject.optJSONArray("list");
                    if (managerArray != null) {
                        for (int i = 0; i < managerArray.length(); i++) {
                            JSONObject object = managerArray.getJSONObject(i);
                            if(object != null){
                                // The instance is a RoomMember even though the variable is typed
                                // as UserProfile, so the cast when adding always succeeds.
                                UserProfile roomMember = new RoomMember();
                                // Missing numeric fields fall back to 0 and missing strings to
                                // empty, so partial entries are still added.
                                roomMember.setUserId(object.optLong("userId"));
                                roomMember.setNickName(object.optString("nickname"));
                                roomMember.setPortrait128Url(HtmlParser.getFullUrl(pathPrefix, object.optString("portrait")));
                                roomMember.setSex(object.optInt("gender"));
                                roomMember.setRichLevel(object.optInt("richLevel"));
                                members.add((RoomMember) roomMember);
                            }
                        }
                    }
                }
            } else {
                resultCode = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
