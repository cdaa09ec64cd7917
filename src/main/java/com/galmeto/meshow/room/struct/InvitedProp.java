/*
 * Data holder for a prop granted through an invitation: id, name, description and icon, count and
 * used count, enabled flag, status, validity window, expiry, inviter and invite time. Every field
 * has a setter but only nine have getters, and the icon is read through getPropIcon while written
 * by setIconUrl.
 */
package com.galmeto.meshow.room.struct;

public class InvitedProp {
    /**
     * count is an int while usedCount is a long; arithmetic between them widens count to long.
     */
    private int count;
    private boolean enabled;
    private long endTime;
    private String propDesc;
    private String propName;
    private long startTime;
    /**
     * Kept apart from endTime with its own setter; only endTime has a getter.
     */
    private long expireTime;
    private int status;
    private long propId;
    private String iconUrl;
    private long usedCount;
    private long inviterId;
    private long inviteTime;

    public long getEndTime() {
        return this.endTime;
    }

    public String getPropDesc() {
        return this.propDesc;
    }

    /**
     * Returns the value set by setIconUrl; the two method names differ but share the iconUrl
     * field.
     */
    public String getPropIcon() {
        return this.iconUrl;
    }

    public long getPropId() {
        return this.propId;
    }

    public void setCount(int i10) {
        this.count = i10;
    }

    public void setEnabled(boolean z10) {
        this.enabled = z10;
    }

    public void setEndTime(long j10) {
        this.endTime = j10;
    }

    public void setExpireTime(long j10) {
        this.expireTime = j10;
    }

    public void setInviteTime(long j10) {
        this.inviteTime = j10;
    }

    public void setInviterId(long j10) {
        this.inviterId = j10;
    }

    public void setPropDesc(String str) {
        this.propDesc = str;
    }

    public void setPropId(long j10) {
        this.propId = j10;
    }

    public void setPropName(String str) {
        this.propName = str;
    }

    public void setStartTime(long j10) {
        this.startTime = j10;
    }

    public void setStatus(int i10) {
        this.status = i10;
    }

    public void setUsedCount(long j10) {
        this.usedCount = j10;
    }

    public int getCount() {
        return this.count;
    }

    public long getInviteTime() {
        return this.inviteTime;
    }

    public long getInviterId() {
        return this.inviterId;
    }

    public int getStatus() {
        return this.status;
    }

    public long getUsedCount() {
        return this.usedCount;
    }

    public void setIconUrl(String str) {
        this.iconUrl = str;
    }
}
