package com.galmeto.meshow.room.struct;

/**
 * Inherits flags and payload from FlexibleLiveItem.
 */
public class ColumnItem extends FlexibleLiveItem {
    private String cover;
    private int count;
    private int sort;
    private long startTime;
    private int type;
    private String url;
    private String subtitle;
    /**
     * label starts as an empty string, while the other strings start as null.
     */
    public String label = "";
    /**
     * Stays null until setState is called, so getState can return null.
     */
    private cdnState state;
    private long roomId;

    public enum cdnState {
        CDN_NEED_GET,
        CDN_HAVE,
        API
    }

    public void setCover(String str) {
        this.cover = str;
    }

    public void setRoomId(long j10) {
        this.roomId = j10;
    }

    public void setSort(int i10) {
        this.sort = i10;
    }

    public void setStartTime(long j10) {
        this.startTime = j10;
    }

    public void setSubtitle(String str) {
        this.subtitle = str;
    }

    public void setType(int i10) {
        this.type = i10;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int i10) {
        this.count = i10;
    }

    public cdnState getState() {
        return this.state;
    }

    public void setState(cdnState cdnstate) {
        this.state = cdnstate;
    }

    public int getSort() {
        return this.sort;
    }
}
