/*
 * Carries the data of a level-up red envelope notice. CustomMessage fills it from a
 * UserLevelUpdateRedEvelope payload through GsonUtil and shows getContent as the preview, using an
 * empty string when content is null or empty. Every field has a plain getter and setter, toString
 * joins all of them into one labelled line, and toJson writes the object back through GsonUtil.
 * @Keep keeps the class and its members through code shrinking so the reflective mapping still
 * finds them.
 */
package com.galmeto.bangim.frame.model;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.util.GsonUtil;

@Keep
public class IMUserLevelUpdateRedEvelopeModel
{
    /**
     * The default equals the pushMsgType value CustomMessage checks to choose this model.
     */
    private String pushMsgType = "UserLevelUpdateRedEvelope";
    private long userLevelHistId = 0; // hist表id
    private int userLevel = 0; // 用户等级
    private long userId = 0; // 用户id
    private String nickname; // 用户昵称
    private String roomId = ""; // 房间号
    private String content ; // 消息文案
    private int userCount = 0; // 红包参与人数
    private long totalShowMoney = 0; // 红包总金额
    private long showMoney = 0; // 用户获得红包金额
    public IMUserLevelUpdateRedEvelopeModel(long userLevelHistId, int userLevel, long userId, String nickname, String roomId, String content, int userCount, long totalShowMoney, long showMoney) {
        this.userLevelHistId = userLevelHistId;
        this.userLevel = userLevel;
        this.userId = userId;
        this.nickname = nickname;
        this.roomId = roomId;
        this.content = content;
        this.userCount = userCount;
        this.totalShowMoney = totalShowMoney;
        this.showMoney = showMoney;
    }

    /**
     * The member CustomMessage reads for the preview; a null or empty value makes that preview an
     * empty string.
     */
    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPushMsgType() {
        return pushMsgType;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getShowMoney() {
        return showMoney;
    }

    public long getTotalShowMoney() {
        return totalShowMoney;
    }

    public int getUserCount() {
        return userCount;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public long getUserLevelHistId() {
        return userLevelHistId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setShowMoney(long showMoney) {
        this.showMoney = showMoney;
    }

    public void setTotalShowMoney(long totalShowMoney) {
        this.totalShowMoney = totalShowMoney;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserLevelHistId(long userLevelHistId) {
        this.userLevelHistId = userLevelHistId;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order and prints null for any string that was never set.
        return "pushMsgType : " + pushMsgType + " userLevelHistId : " + userLevelHistId + " userLevel : " + userLevel + " userId : " + userId + " nickname : " + nickname + " roomId : " + roomId + " content : " +
                content + " userCount : " + userCount + " totalShowMoney : " + totalShowMoney + " showMoney : " + showMoney;
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }
}
