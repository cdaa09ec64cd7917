/*
 * Serializable bitrate option for a room's video: its URL, bitrate value and display name.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class VideoLevelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String videBitrateUrl;
    public int videoBitrate;
    public String videoBitrateName;
}
