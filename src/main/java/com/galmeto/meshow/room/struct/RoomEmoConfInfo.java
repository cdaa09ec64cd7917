/*
 * Emote tab config; subTitle and subtitle are two separate fields and do not share a value.
 */
package com.galmeto.meshow.room.struct;

public class RoomEmoConfInfo {
    public int count;

    public boolean qualified;

    public String title;

    public String subTitle;

    public String des;

    public String tabName;

    public String subtitle;

    public boolean needAuth;
}
