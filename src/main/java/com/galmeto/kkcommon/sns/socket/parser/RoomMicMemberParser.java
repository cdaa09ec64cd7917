/*
 * Builds a RoomMember for a mic participant from one flat socket message, reading every field from
 * the top level instead of a nested user object. parseRoomMicMember fills the member created in
 * the constructor, so getMember returns an empty RoomMember until it runs. The nested validId,
 * propList, medal and bLevel strings are parsed separately. A mys match against the logged-in user
 * updates CommonSetting's stealth id and name.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.LevelNodeParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMicMemberParser extends SocketBaseParser {
    private RoomMember member;
    private final String logTag = "RoomMicMemberParser";

    public RoomMicMemberParser(JSONObject json) {
        super(json);
        member = new RoomMember();
    }

    public RoomMember getMember() {
        return member;
    }

    public void parseRoomMicMember() {
        try {
            member.setUserId(getLong("userId"));
            member.state = getInt("state");
            // audioState is stored as userType and defaults to 1 when absent.
            member.userType = json.optInt("audioState", 1);
            member.sortIndex = getInt("sortIndex");
            if (!TextUtils.isEmpty(getString("enterFrom"))) {
                member.setEnterFrom(getString("enterFrom"));
            }

            Log.logDoTaskMsgIn(logTag, getString("enterFrom") + "From");

            member.setStarLevel(getInt("starLevel"));
            member.actorLevel = (getInt("actorLevel"));
            // The 128 portrait path fills both the portrait URL and the 128-size URL; the portrait
            // URL is only overwritten when the value is non-null.
            if (getString("portrait_path_128") != null)
                member.setPortraitUrl(getString("portrait_path_128"));
            member.setPortrait128Url(getString("portrait_path_128"));
            member.setSex(json.optInt("gender", 1));

            RoomNodeBinder.bindProfile(member, json);

            int actorTag = getInt("actorTag");
            member.setActorTag(actorTag);
            // The name is looked up as "nickname", then "nickName", then the user id as text, so a
            // parsed member ends with a non-empty nickname.
            member.setNickName(getString("nickname"));
            if (TextUtils.isEmpty(member.getNickName()))
                member.setNickName(getString("nickName"));
            if (TextUtils.isEmpty(member.getNickName()))
                member.setNickName("" + member.getUserId());
            member.setRank(getInt("isRoomAdmin"));

            member.setMys(getInt("isMys") == 1);
            long userId = getLong("originalId");
            member.mysUserId = userId;
            // The stealth id and name are saved only when the member is mys and originalId matches
            // the logged-in user's id.
            if (member.isMys() && userId == CommonSetting.getInstance().getUserId()) {
                CommonSetting.getInstance().setStealthId(member.getUserId());
                CommonSetting.getInstance().setStealthName(member.getNickName());
            }

            member.mountLevel = (getInt("platform"));
            member.identity = (getInt("identity"));

            String validId = getString("validId");
            if (!TextUtils.isEmpty(validId)) {
                JSONObject luckId = new JSONObject(validId);
                if (luckId.has("id"))
                    member.luckId = (luckId.getInt("id"));
                if (luckId.has("idType"))
                    member.luckidType = (luckId.getInt("idType"));
                if (luckId.has("newIdType"))
                    member.luckNewIdType = (luckId.getInt("newIdType"));
                if (luckId.has("isLight"))
                    member.luckidIslight = (luckId.getInt("isLight"));
                if (luckId.has("backIcon"))
                    member.backIcon = (luckId.getString("backIcon"));
                if (luckId.has("iconType"))
                    member.iconType = luckId.getInt("iconType");
            }

            String privilegeListStr = getString("propList");
            if (!TextUtils.isEmpty(privilegeListStr)) {
                JSONArray propArray = new JSONArray(privilegeListStr);
                member.setVip(Util.findTargetCode(propArray));
            } else {
                // A missing propList is only logged; parsing continues and the VIP value is left
                // unchanged.
                Log.logError(logTag,"no propList value");
            }
            // Medals from userMedal and userMedalList are merged into one list, userMedal first.
            // The member's list is replaced only when at least one of them is present.
            ArrayList<UserMedal> userMedals = null;
            String userMedal = getString("userMedal");
            if (!TextUtils.isEmpty(userMedal)) {
                userMedals = HtmlParser.parseUserMedals(userMedal);
            }
            String userMedalList = getString("userMedalList");
            if (!TextUtils.isEmpty(userMedalList)) {
                if (userMedals == null)
                    userMedals = HtmlParser.parseUserMedals(userMedalList);
                else
                    userMedals.addAll(HtmlParser.parseUserMedals(userMedalList));
            }
            if (userMedals != null) {
                member.setMedalList(userMedals);
            }

            // 特殊用户类型
            member.setSpecialType(getInt("specialType"));
            String bLevel = getString("bLevel");
            if (!TextUtils.isEmpty(bLevel)) {
                LevelNodeParser levelNodeParser = new LevelNodeParser();
                levelNodeParser.parseBody(bLevel);
                member.setLevelNode(levelNodeParser.getLevelNode());
            }
        } catch (JSONException e) {
            // A JSONException from one of the nested strings stops parsing there; fields set
            // earlier remain on the member.
            e.printStackTrace();
        }
    }
}
