/*
 * Guide progress for a room: current stage and the last time it was shown.
 */
package com.galmeto.meshow.room.struct;

public class GuideStatus {
    public long lastShowTime;
    public long roomId;
    public int stage;
}
