/*
 * A room banner: picture, title, description, link and page URLs, an action, an activity id and a
 * display value.
 */
package com.galmeto.meshow.room.struct;

public class RoomBannerInfo {
    public String linkTo;

    public String picUrl;

    public String title;

    public String description;

    public int action;

    public long activityId;

    public int display;

    public String pageUrl;
}
