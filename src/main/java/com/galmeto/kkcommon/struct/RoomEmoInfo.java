/*
 * Mutable holder for one room emoticon's id, name and thumbnail, cover, animation and static image
 * URLs, filled through setters. No constructor assigns anything, so each field reads as 0 or null
 * until its setter has been called.
 */
package com.galmeto.kkcommon.struct;

public class RoomEmoInfo {
    private int emoId;
    private String emoName;
    private String thumbUrl;
    private String coverUrl;
    private String animUrl;
    private String staticUrl;

    public String getEmoName() {
        return emoName;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public void setEmoName(String emoName) {
        this.emoName = emoName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getEmoId() {
        return emoId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getAnimUrl() {
        return animUrl;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }

    public void setAnimUrl(String animUrl) {
        this.animUrl = animUrl;
    }
}
