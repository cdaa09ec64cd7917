/*
 * Describes one stream channel with its name, order, bitrate and CDN fetch state. Its identity
 * rests on channelId alone.
 */
package com.galmeto.meshow.struct;

import com.galmeto.meshow.room.struct.ColumnItem;

public class Channel {
    /**
     * Neither limit is final, so any code can change them for every channel.
     */
    public static int MAX_CHANNEL_COUNT = 9;
    public static int MAX_ROOM_COUNT = 15;
    public int streamType;
    public int channelId;
    public int cdnIndex = -1;
    public String channelName;
    public String nickname;
    public int sortOrder;
    public int bitrate;

    /**
     * Each new channel starts in CDN_NEED_GET.
     */
    public ColumnItem.cdnState cdnState = ColumnItem.cdnState.CDN_NEED_GET;

    public Channel() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Channel channel = (Channel) o;
        // Two channels with the same id but different names or bitrates are equal. hashCode
        // returns the id to match.
        return channelId == channel.channelId;
    }

    @Override
    public int hashCode() {
        return channelId;
    }

    public Channel(int channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }
}
