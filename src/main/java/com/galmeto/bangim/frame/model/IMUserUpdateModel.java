/*
 * Carries the data of a user level-up notice. CustomMessage fills it from a UserLevelUpdate
 * payload through GsonUtil and shows getContent as the preview, using an empty string when content
 * is null or empty. The fields have plain getters and setters, toString joins them into one
 * labelled line, and toJson serializes the object back with GsonUtil. @Keep preserves the class
 * and its members through code shrinking for that reflective mapping.
 */
package com.galmeto.bangim.frame.model;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.util.GsonUtil;

@Keep
public class IMUserUpdateModel
{
    /**
     * The default equals the pushMsgType value CustomMessage checks before mapping a payload onto
     * this model.
     */
    private String pushMsgType = "UserLevelUpdate";
    private long userLevelHistId = 0; // hist表id
    private int userLevel = 0; // 用户等级
    private long registerTime = 0; // 注册时间
    private int followsCount = 0; // 关注数
    private int guardCount = 0; // 守护数
    private int medalCount = 0; // 勋章数
    private String content ; // 消息文案
    public IMUserUpdateModel(long userLevelHistId, int userLevel, long registerTime, int followsCount, int guardCount, int medalCount, String content) {
        this.userLevelHistId = userLevelHistId;
        this.userLevel = userLevel;
        this.registerTime = registerTime;
        this.followsCount = followsCount;
        this.guardCount = guardCount;
        this.medalCount = medalCount;
        this.content = content;
    }

    /**
     * The member CustomMessage reads for the preview; a null or empty value makes that preview an
     * empty string.
     */
    public String getContent() {
        return content;
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public int getGuardCount() {
        return guardCount;
    }

    public int getMedalCount() {
        return medalCount;
    }

    public String getPushMsgType() {
        return pushMsgType;
    }

    public long getRegisterTime() {
        return registerTime;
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

    public void setFollowsCount(int followsCount) {
        this.followsCount = followsCount;
    }

    public void setGuardCount(int guardCount) {
        this.guardCount = guardCount;
    }

    public void setMedalCount(int medalCount) {
        this.medalCount = medalCount;
    }

    public void setPushMsgType(String pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserLevelHistId(long userLevelHistId) {
        this.userLevelHistId = userLevelHistId;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order and prints null for content when it was never set.
        return "pushMsgType : " + pushMsgType + " userLevelHistId : " + userLevelHistId + " userLevel : " + userLevel + " registerTime : " + registerTime + " followsCount : " + followsCount +
                " guardCount : " + guardCount + " medalCount : " + medalCount + " content : " + content;
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }
}
