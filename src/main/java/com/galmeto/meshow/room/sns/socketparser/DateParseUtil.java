/*
 * Static helpers that turn seat, sponsor and team-PK JSON objects into model objects for the
 * socket parsers. parseSeat and the sponsor methods all lead into fillSeat, which copies one
 * user's fields onto any DateSeat subtype. fillSeat returns that object even when a step fails
 * part way. parsePkInfo builds the PK summary and hands each team entry to parsePkTeamInfo. Apart
 * from parseSponsorMessage, each method returns null only for null input.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.Sponsor;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.struct.DateSongPKInfo;
import com.galmeto.meshow.room.struct.DateSongPKTeamInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateParseUtil {

    /**
     * Wraps fillSeat with a fresh DateSeat. For a non-null object the result is never null, even
     * if some fields failed to parse.
     */
    public static DateSeat parseSeat(JSONObject jo) {
        if (jo == null)
            return null;
        return fillSeat(new DateSeat(), jo);
    }

    /**
     * A sponsor's object carries the same user fields as a seat. Returns null only for null
     * input.
     */
    public static Sponsor parseSponsor(JSONObject jo) {
        if (jo == null)
            return null;
        return fillSeat(new Sponsor(), jo);
    }

    /**
     * Delegates straight to parseSponsor, so both names give identical results.
     */
    public static Sponsor parseSponsorDto(JSONObject sponsorDto) {
        return parseSponsor(sponsorDto);
    }

    /**
     * Reads the sponsor from a room message's "sponsorDTO" object; null when the message has none.
     */
    public static Sponsor parseSponsorMessage(JSONObject msg) {
        if (msg == null)
            return null;
        return parseSponsor(msg.optJSONObject("sponsorDTO"));
    }

    /**
     * Generic so that one routine fills both DateSeat and Sponsor and returns the caller's own
     * instance, typed as the subtype. The steps run in order inside one try. If a nested JSON text
     * (propList, validId) or a Gson conversion throws, the error is printed. Every later field
     * then keeps its default, while fields set earlier stay.
     */
    private static <T extends DateSeat> T fillSeat(T member, JSONObject jo) {
        try {
            member.setUserId(jo.optLong("userId"));
            member.setNickName(jo.optString("nickname"));
            member.setPortraitUrl(jo.optString("portrait"));
            member.setSex(jo.optInt("gender"));
            member.actorLevel = jo.optInt("actorLevel");
            member.setActorTag(jo.optInt("actorTag"));
            member.setRichLevel(jo.optInt("richLevel"));
            member.setMys(jo.optInt("isMys") == 1);
            member.platform = jo.optInt("platform");
            member.setCharmValue(jo.optLong("charmValue"));
            member.setRichValue(jo.optLong("richValue"));

            member.mode = jo.optInt("audioState");
            member.charmTime = jo.optLong("weekRichValue");
            member.countdown = jo.optInt("videoState");
            // position is applied only when present, so a missing key leaves the DateSeat default
            // for seatType rather than forcing 0.
            if (jo.has("position")) {
                member.seatType = jo.optInt("position");
            }

            // 开通的VIP路线
            String propsJsonStr = jo.optString("propList");
            // propList holds a JSON array as text. Util.findTargetCode reduces it to one int,
            // which goes to setVip.
            if (!TextUtils.isEmpty(propsJsonStr)) {
                int awake = Util.findTargetCode(new JSONArray(propsJsonStr));
                member.setVip(awake);
            }

            ArrayList<UserMedal> listUserMedals = null;
            //aboutId 用户配置的用户勋章--id（旧）
            String aboutId = jo.optString("userMedal");
            // The old id-based and new message-based medal lists are merged, with old medals first
            // and new ones appended. The list is set only when at least one source is non-empty;
            // otherwise the seat's existing medal list is left as it was.
            if (!TextUtils.isEmpty((aboutId))) {
                listUserMedals = HtmlParser.parseUserMedals(aboutId);
            }
            //aboutName用户配置的用户勋章--msg（新）
            String aboutName = jo.optString("userMedalList");
            if (!TextUtils.isEmpty(aboutName)) {
                if (listUserMedals == null) {
                    listUserMedals = HtmlParser.parseUserMedals(aboutName);
                } else {
                    listUserMedals.addAll(HtmlParser.parseUserMedals(aboutName));
                }
            }
            if (listUserMedals != null) {
                member.setMedalList(listUserMedals);
            }

            member.identity = jo.optInt("identity");
            String strValid = jo.optString("validId");
            // validId holds a nested JSON object as text. Its six values fill the luck-id and icon
            // fields, and a malformed value throws here, skipping every field after it.
            if (!TextUtils.isEmpty(strValid)) {
                JSONObject joValid = new JSONObject(strValid);
                member.luckId = joValid.optInt("id");
                member.luckidType = joValid.optInt("idType");
                member.luckNewIdType = joValid.optInt("newIdType");
                member.luckidIslight = joValid.optInt("isLight");
                member.backIcon = joValid.optString("backIcon");
                member.iconType = joValid.optInt("iconType");
            }
            member.liveState = jo.optInt("liveState");
            member.hvScore = jo.optLong("hvScore");

            // 麦位音频状态(开启、关闭麦克风)
            if (jo.optInt("isTalking") == 1) {
                member.muted = true;
            } else {
                member.muted = false;
            }

            // userPropList is always replaced. It becomes an empty list when the key is absent;
            // otherwise it is Gson's result, with each prop given the seat's pathPrefix. If Gson
            // yields null, null is set.
            ArrayList<UserPropBean> userPropList = new ArrayList<>();
            JSONArray userPropJsonArray = jo.optJSONArray("userPropList");
            if (userPropJsonArray != null) {
                userPropList = GsonUtil.fromJson(userPropJsonArray.toString(), new TypeToken<ArrayList<UserPropBean>>() {
                }.getType());
                if (userPropList != null) {
                    for (UserPropBean bean : userPropList) {
                        bean.setPrePath(member.pathPrefix);
                    }
                }
            }
            member.setUserPropList(userPropList);

            member.micOn = jo.optInt("starCompere") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return member;
    }

    /**
     * Builds a PK summary from the record object jo and the team array ja. Each summary field
     * takes the value of the key beside it, and the key names differ from the field names. Index 0
     * of ja becomes teamA and every later index overwrites teamB, so with three entries teamB
     * holds the third. A non-object entry ends the loop, keeping the teams set before it.
     */
    public static DateSongPKInfo parsePkInfo(JSONObject jo, JSONArray ja) {
        if (jo == null) {
            return null;
        }

        DateSongPKInfo pkInfo = new DateSongPKInfo();
        pkInfo.startTime = jo.optLong("roomId");
        pkInfo.endTime = jo.optLong("startTime");
        pkInfo.round = jo.optInt("teamPkTotalTime");
        pkInfo.mode = jo.optInt("lastTime");
        pkInfo.pkType = jo.optInt("teamPkPunishTime");
        pkInfo.status = jo.optInt("lastPunishTime");
        if (ja != null) {
            try {
                for (int i = 0; i < ja.length(); i++) {
                    DateSongPKTeamInfo teamInfo = parsePkTeamInfo(ja.getJSONObject(i));
                    if (i == 0) {
                        pkInfo.teamA = teamInfo;
                    } else {
                        pkInfo.teamB = teamInfo;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return pkInfo;
    }

    /**
     * Reads the team number, name and PK value; missing keys give 0 or an empty string.
     */
    public static DateSongPKTeamInfo parsePkTeamInfo(JSONObject jo) {
        if (jo == null) {
            return null;
        }

        DateSongPKTeamInfo teamInfo = new DateSongPKTeamInfo();
        teamInfo.teamId = jo.optInt("teamNo");
        teamInfo.teamName = jo.optString("teamName");
        teamInfo.score = jo.optLong("pkValue");

        return teamInfo;
    }


}
