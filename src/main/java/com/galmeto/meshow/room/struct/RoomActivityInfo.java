/*
 * An activity shown in a room: icons, a link, text and background colours as RGB strings, and a
 * gift id. It also holds two rank sets, order, totalCount and diffCount for the entry and the same
 * three for its family.
 */
package com.galmeto.meshow.room.struct;

public class RoomActivityInfo {
    public String activityIcon;

    public String statisticUnit;

    public long giftId;

    public String androidIcon;

    public String activityUrl;

    public String backgroundRgb;

    public String textRgb;

    public int order;

    public int totalCount;

    public int diffCount;

    public int roomShowType;

    public int familyDiffCount;

    public int familyOrder;

    public int familyTotalCount;
}
