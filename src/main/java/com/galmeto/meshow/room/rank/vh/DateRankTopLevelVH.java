package com.galmeto.meshow.room.rank.vh;

import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

/**
 * Click handlers read this listener and skip the call while it is null, so clicks made before one
 * is set are dropped.
 */
public class DateRankTopLevelVH {
    RoomListener.RoomRankListener roomRankListener;
}
