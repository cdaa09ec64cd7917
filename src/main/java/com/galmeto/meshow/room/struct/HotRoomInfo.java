package com.galmeto.meshow.room.struct;

import java.io.Serializable;

/**
 * 热门推荐房间信息
 */
public class HotRoomInfo implements Serializable {
    /**
     * Serializable with no serialVersionUID, so renaming or retyping fields changes the serialized
     * form.
     */
    public long userId;//用户Id，头像
    public long roomId;//房间id，item点击时获取
    public int level;//用户等级
    public long startTime;//开播时间，倒计时
    public long onlineCount;//在线人数
    public long heat;//热度（没有显示0）
    public int type;//0-无类型  1-pk 2-专区 3-夜豆
}
