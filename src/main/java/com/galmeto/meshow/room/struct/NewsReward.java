/*
 * Holds one reward entry. actorLevel is public, while the user id, gender, 48 portrait path,
 * reward count, nickname and rich level are private and have setters but no getters.
 */
package com.galmeto.meshow.room.struct;

public class NewsReward {
    /**
     * The only field that can be read directly; unlike the private fields, it has no setter.
     */
    public int actorLevel;

    private long userId;

    private int gender;

    private String portraitPath48;

    private int rewardCount;

    private String nickname;

    private int richLevel;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPortraitPath48(String portraitPath48) {
        this.portraitPath48 = portraitPath48;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }
}
