/*
 * Reads a red-packet arrival message into a RedPacketDetailInfo, which callers fetch with
 * getDetailInfo after parse. The message keys are held as constants, and each one is copied into
 * one field of the detail object. Keys guarded by has are read with strict getters, and the rest
 * use opt getters that default to 0 or an empty string. clear drops the raw json, so parse must
 * run before clear.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketArriveParser extends SocketBaseParser {

    private static final String TAG = RedPacketArriveParser.class.getSimpleName();
    /**
     * Stays null until parse runs, so getDetailInfo returns null before that.
     */
    private RedPacketDetailInfo detailInfo;

    private final String sendIdKey = "sendId";
    private final String countKey = "count";
    private final String userIdKey = "userId";
    private final String amountKey = "amount";
    private final String dtimeKey = "dtime";
    private final String nicknameKey = "nickname";
    private final String portraitPathKey = "portrait_path";
    private final String isRoomAdminKey = "isRoomAdmin";
    private final String bLevelKey = "bLevel";
    private final String levelKey = "level";
    private final String sendSpeakKey ="sendSpeak";
    private final String isDelayKey ="isDelay";
    private final String redEnveloperNameKey ="redEnveloperName";
    private final String redTypeKey ="redType";
    private final String intimacyLimitKey ="intimacyLimit";

    public RedPacketArriveParser(JSONObject json) {
        super(json);
    }

    private void parseDetail() {
        try {
            // A new object is created on each call, so a second parse replaces the earlier result.
            this.detailInfo = new RedPacketDetailInfo();
            // The has check avoids a throw on a missing key, but a value of the wrong type still
            // makes the strict getter throw. That ends the method and leaves every later field
            // unset.
            if (json.has(sendIdKey)) this.detailInfo.roomId = json.getString(sendIdKey);
            if (json.has(countKey)) this.detailInfo.minAmount = json.getInt(countKey);
            if (json.has(userIdKey)) this.detailInfo.totalAmount = json.getLong(userIdKey);
            if (json.has(nicknameKey)) this.detailInfo.senderName = json.getString(nicknameKey);
            if (json.has(amountKey)) this.detailInfo.receivedTime = json.getLong(amountKey);
            this.detailInfo.redPacketType = json.optString(redEnveloperNameKey);
            this.detailInfo.pageIndex = json.optInt(redTypeKey);
            this.detailInfo.status = json.optInt(intimacyLimitKey);
            if (json.has(dtimeKey)) this.detailInfo.expireTime = json.getLong(dtimeKey);
            if (json.has(portraitPathKey)) {
                this.detailInfo.senderAvatar = json.getString(portraitPathKey);
                this.detailInfo.senderId = json.getString(portraitPathKey);
            }
            if (json.has(isRoomAdminKey)) this.detailInfo.isLucky = json.getInt(isRoomAdminKey);

            this.detailInfo.totalCount = json.optInt(sendSpeakKey);
            this.detailInfo.currency = json.optInt(isDelayKey);

            // bLevel must be an object holding an integer "level". getInt throws when level is
            // absent, but this is the last step, so every earlier field is already set.
            if (json.has(bLevelKey)) {
                JSONObject bLevelJson = json.getJSONObject(bLevelKey);
                this.detailInfo.version = bLevelJson.getInt(levelKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public RedPacketDetailInfo getDetailInfo() {
        return detailInfo;
    }

    /**
     * Drops only the raw json; the parsed detailInfo is kept.
     */
    @Override
    public void clear() {
        json = null;
    }

    @Override
    public void parse() {
        // This log line runs outside the try, so calling parse after clear throws a
        // NullPointerException here.
        Log.logDoTaskMsgIn(TAG, "RedPacket Parser = " + json.toString());
        // The outer catch also covers runtime exceptions, while parseDetail already catches its
        // own JSONException.
        try {
            parseDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
