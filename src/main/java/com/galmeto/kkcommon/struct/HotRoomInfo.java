package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * @description: 热门曝光
 */
public class HotRoomInfo implements Serializable {
    /**
     * No explicit serialVersionUID, so field changes alter the computed id.
     */
    public long roomId;
    public long userId;
    public long anchorId;
    public int onlineCount;
    public long startTime;
    public long endTime;
    public int rank;
    public long score;
    public int position;
    /** The room ranked just before this one, with its score and position. */
    public long preRoomId;
    public long preScore;
    public int prePosition;
}
