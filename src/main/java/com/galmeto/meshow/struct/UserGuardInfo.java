/*
 * Mutable bean for one user's guard entry, holding identity, guard and VIP details, contribution
 * and presence, with a getter and setter per field and no other logic.
 */
package com.galmeto.meshow.struct;

/**
 * 用户守护信息
 */
public class UserGuardInfo {
    private long userId;
    private String nickname;
    private int level;
    private String avatar;
    /**
     * Null until setGuardInfo runs, and getGuardInfo returns it unchanged, so readers must handle
     * null.
     */
    private GuardInfo guardInfo;
    /**
     * Starts false, so isVip reports false until setVip(true) is called.
     */
    private boolean vip = false;
    /**
     * Zero until setExpireTime runs; the getter returns the stored number with no conversion.
     */
    private long expireTime;

    public long getExpireTime(){return expireTime;}
    public void setVip(boolean hasVip){this.vip = hasVip;}


    public void setGuardInfo(GuardInfo guardInfo) {
        this.guardInfo = guardInfo;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isVip() {
        return vip;
    }

    public GuardInfo getGuardInfo() {
        return guardInfo;
    }

    public int getLevel() {
        return level;
    }
    public String getAvatar() {
        return avatar;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * These three fields are declared after the methods but behave like the others: zero, zero and
     * false until set.
     */
    private int gender;
    private long contribution;
    private boolean inRoom;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getContribution() {
        return contribution;
    }

    public void setContribution(long contribution) {
        this.contribution = contribution;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }
}
