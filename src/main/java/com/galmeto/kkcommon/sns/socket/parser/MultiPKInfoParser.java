/*
 * Builds a MultiPKInfo from a socket message whose newVideoPk value is itself a JSON string.
 * parseFields decodes that string and copies into pkInfo a few top-level values, an optional
 * pkBaseInfo object, the actorLinkInfoList users and the teamInfo array. parseTeamInfo and
 * parseUserInfo each turn one JSON object into a team or a user, and a team reuses parseUserInfo
 * for its members. The constructor creates pkInfo, so it is non-null, though it stays empty when
 * newVideoPk is absent.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.MultiPKBaseInfo;
import com.galmeto.kkcommon.struct.MultiPKInfo;
import com.galmeto.kkcommon.struct.MultiPKTeamInfo;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多人PK数据解析
 */
public class MultiPKInfoParser extends SocketBaseParser {
    /**
     * The public result, filled in place by parseFields.
     */
    public MultiPKInfo pkInfo;

    public MultiPKInfoParser(JSONObject json) {
        super(json);
        pkInfo = new MultiPKInfo();
    }

    /**
     * Returns null only for a null object. teamMember stays null when its array is absent or
     * empty. A member that fails to read is skipped and the others are kept.
     */
    private MultiPKTeamInfo parseTeamInfo(JSONObject jsonObj) {
        MultiPKTeamInfo teamInfo = null;
        if (jsonObj != null) {
            teamInfo = new MultiPKTeamInfo();
            teamInfo.teamId = jsonObj.optInt("teamId");
            teamInfo.totalPkValue = jsonObj.optLong("totalPkValue");
            JSONArray userArray = jsonObj.optJSONArray("teamMember");
            if (userArray != null && userArray.length() > 0) {
                teamInfo.teamMember = new ArrayList<>();
                for (int i = 0; i < userArray.length(); i++) {
                    try {
                        MultiPKUserInfo userInfo = parseUserInfo(userArray.getJSONObject(i));
                        if (userInfo != null) {
                            teamInfo.teamMember.add(userInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return teamInfo;
    }

    /**
     * Missing strings default to an empty string and missing numbers to 0. muteList stays null
     * unless its array has elements, and an unreadable entry is skipped.
     */
    private MultiPKUserInfo parseUserInfo(JSONObject jsonObj) {
        MultiPKUserInfo info = null;
        if (jsonObj != null) {
            info = new MultiPKUserInfo();
            info.index = jsonObj.optInt("index");
            info.nickname = jsonObj.optString("nickname", "");
            info.linkId = jsonObj.optString("linkId", "");
            info.pkValue = jsonObj.optLong("pkValue");
            info.portrait = jsonObj.optString("portrait", "");
            info.teamId = jsonObj.optInt("teamId");
            info.userId = jsonObj.optLong("userId");
            info.gender = jsonObj.optInt("gender");
            JSONArray muteArray = jsonObj.optJSONArray("muteList");
            if (muteArray != null && muteArray.length() > 0) {
                info.muteList = new ArrayList<>();
                for (int i = 0; i < muteArray.length(); i++) {
                    try {
                        info.muteList.add(muteArray.getLong(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return info;
    }

    public void parseFields() {
        String pkInfoJson = json.optString("newVideoPk", "");
        // A missing or empty newVideoPk leaves pkInfo untouched.
        if (TextUtils.isEmpty(pkInfoJson)) {
            return;
        }
        try {
            JSONObject pkObj = new JSONObject(pkInfoJson);
            pkInfo.pkId = json.optString("roomUserMsg");
            pkInfo.title = json.optString("homeownerMsg");
            pkInfo.status = pkObj.optInt("countDown");
            pkInfo.roomId = pkObj.optString("linkId", "");
            pkInfo.duration = pkObj.optLong("pkRoomId");
            pkInfo.round = pkObj.optInt("playType");
            pkInfo.mode = pkObj.optInt("status");
            String baseInfoJson = pkObj.optString("pkBaseInfo");
            // baseInfo stays null when pkBaseInfo is absent or empty.
            if (!TextUtils.isEmpty(baseInfoJson)) {
                JSONObject baseInfo = new JSONObject(baseInfoJson);
                pkInfo.baseInfo = new MultiPKBaseInfo();
                pkInfo.baseInfo.timeLeft = baseInfo.optInt("countDown");
                pkInfo.baseInfo.timeTotal = baseInfo.optInt("pkDurationSecond");
                pkInfo.baseInfo.linkId = baseInfo.optString("linkId", "");
                pkInfo.baseInfo.pkSoundEngine = baseInfo.optInt("pkSoundEngine");
                pkInfo.baseInfo.templateType = baseInfo.optInt("templateId");
            }
            String userListJson = pkObj.optString("actorLinkInfoList", "");
            if (!TextUtils.isEmpty(userListJson)) {
                JSONArray userArray = new JSONArray(userListJson);
                // users stays null unless the array has at least one element. An element that is
                // not an object throws here, and the outer catch then ends the whole parse.
                if (userArray.length() > 0) {
                    pkInfo.users = new ArrayList<>();
                    for (int i = 0; i < userArray.length(); i++) {
                        MultiPKUserInfo userInfo = parseUserInfo(userArray.getJSONObject(i));
                        if (userInfo != null) {
                            pkInfo.users.add(userInfo);
                        }
                    }
                }
            }

            // getJSONArray throws when teamInfo is missing, and the catch swallows it. The fields
            // set above are kept, but neither team is filled.
            JSONArray teamInfoArray = pkObj.getJSONArray("teamInfo");
            if (teamInfoArray != null && teamInfoArray.length() > 0) {
                for (int i = 0; i < teamInfoArray.length(); i++) {
                    MultiPKTeamInfo teamInfo = parseTeamInfo(teamInfoArray.getJSONObject(i));
                    if (teamInfo != null) {
                        int teamId = teamInfo.teamId;
                        // Only team ids 1 and 2 are kept. Any other id is dropped, and a repeated
                        // id overwrites the earlier team.
                        if (teamId == 1) {
                            pkInfo.teamOne = teamInfo;
                        } else if (teamId == 2){
                            pkInfo.teamTwo = teamInfo;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
