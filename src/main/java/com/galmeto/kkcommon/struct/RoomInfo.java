/*
 * Extends the user profile with a room's number, name, cover, type, icon, topic, notice, status,
 * gift list and background index, and clones as a RoomInfo.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.room.gift.Gift;

import java.util.ArrayList;

/**
 * 房间属性结构体。
 */
public class RoomInfo extends UserProfile implements Cloneable {
    private static final long serialVersionUID = 5707193782742671533L;
    /**
     * 房间号。
     */
    public long roomNo;
    /**
     * 房间名称。
     */
    public String roomName;
    /**
     * 房间封面图。
     */
    public String roomCover;

    /**
     * 房间类型
     */
    public int roomType;

    /**
     * 房间图标。
     */
    public String roomIcon;

    /**
     * 房间主题。
     */
    public String roomTopic;

    /**
     * 房间公告。
     */
    public String roomNotice;
    /**
     * 状态
     */
    public int roomStatus;

    /**
     * Null until assigned, since no initializer creates the list.
     */
    public ArrayList<Gift> gifts;

    /**
     * 展示背景
     * 默认是-1
     */
    public int bgIndex = -1;

    @Override
    public RoomInfo clone() {
        // Narrows the inherited clone to RoomInfo; no try block is needed because the parent clone
        // declares no checked exception.
        return (RoomInfo) super.clone();
    }
}
