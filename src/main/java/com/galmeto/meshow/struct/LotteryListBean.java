/*
 * Holds one listed person's gender, portrait and nickname, readable directly or through getters,
 * and a private time that only getTime exposes.
 */
package com.galmeto.meshow.struct;

public class LotteryListBean {
    public int gender;

    public String portrait;

    public String nickname;

    private long time;

    public int getGender() {
        return gender;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTime() {
        return time;
    }
}
