/*
 * User-card data on top of BaseBean: identity, nickname and portrait, gender, city and area name,
 * live and online flags, current room, stream type and room source, last logout time, and a list
 * of tags.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BaseBean;

import java.util.List;

public class DateDynamicBean extends BaseBean {
    public int actorTag;
    public int city;
    public long currentRoomId;
    public String displayAreaName;
    public int gender;
    public String introduction;
    public int isLive;
    public long lastLogoutTime;
    public String nickName;
    public int onlineStatus;
    public String portrait;
    public int roomSource;
    public int streamType;
    public long userId;
    public List<DateDynamicTagBean> userTagS;
}
