/*
 * Serializable set of a room's video bitrate options: the list of choices, and one separate level
 * that getLevel returns.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoLevelData implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<VideoLevelInfo> roomVideoBitrateDTOList;
    public VideoLevelInfo level;

    public VideoLevelInfo getLevel() {
        return level;
    }
}
