/*
 * A lucky-play participant, given by nickname, numeric user id and seat index.
 */
package com.galmeto.meshow.room.struct;

public class LuckyPlayUserInfo {
    public String nickname;

    public long userId;

    public int index;
}
