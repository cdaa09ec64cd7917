/*
 * Carries the preview of one activity: its id, title, banner, link, start and end times, status,
 * room mode, room source and room id, and a sub flag. Each value is written through its own
 * setter, one field per setter, and nothing is computed or checked here.
 */
package com.galmeto.meshow.room.struct;

public class ActPreview {
    private long actId;

    private String actTitle;

    private String actBanner;

    private String actUrl;

    private long startTime;

    private long endTime;

    private int actStatus;

    private boolean sub;

    private int roomMode;

    private int roomSource;

    private long roomId;

    public void setActId(long actId) {
        this.actId = actId;
    }

    public void setActTitle(String actTitle) {
        this.actTitle = actTitle;
    }

    public void setActBanner(String actBanner) {
        this.actBanner = actBanner;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public void setRoomSource(int roomSource) {
        this.roomSource = roomSource;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
