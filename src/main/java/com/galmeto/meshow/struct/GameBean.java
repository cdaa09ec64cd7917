/*
 * A plain getter and setter holder for one game entry. It stores a title, subtitle, icon and URL,
 * hidden and selected flags, start, end, duration, stay and update times, and a sort index. It
 * also holds a parent entry and a list of OpenTimeInfo opening times. No method checks or derives
 * anything: each setter stores its value as given, and each getter returns the field as stored.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class GameBean {
    /**
     * Both flags start false, so a new entry is visible and unselected.
     */
    private boolean hidden = false;

    private boolean selected = false;

    private String icon;

    private long duration;

    private long startTime;

    private long endTime;

    private long stayTime;

    private String subtitle;

    private long updateTime;

    /**
     * Points at another GameBean, so entries can be linked into a chain or tree.
     */
    private GameBean parent;

    private String title;

    private String url;

    private int sortIndex;

    /**
     * Starts as an empty list and has no setter, so the list is never null.
     */
    private ArrayList<OpenTimeInfo> openTimes = new ArrayList<OpenTimeInfo>();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getStayTime() {
        return stayTime;
    }

    public void setStayTime(long stayTime) {
        this.stayTime = stayTime;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public GameBean getParent() {
        return parent;
    }

    public void setParent(GameBean parent) {
        this.parent = parent;
    }

    /**
     * Returns the stored list itself, so callers add to or clear it in place.
     */
    public ArrayList<OpenTimeInfo> getOpenTimes() {
        return openTimes;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
