/*
 * A box record built up through setters on top of `BaseLiveFinishAndOpenBoxInfo`. Getters exist
 * only for title, id, cost, opened, expire, start and open times, open count and awards. Rank,
 * level, priority, finish time, ticket count and icon URL can be set but can only be read from
 * inside this package.
 */
package com.galmeto.kkcommon.struct;

import java.util.List;

public class Box extends BaseLiveFinishAndOpenBoxInfo{
    
    /**
     * These fields have package access, so classes in the same package can read or change them
     * directly, bypassing the accessors.
     */
    String title;
    String iconUrl;
    long startTime;
    long expireTime;
    int cost;
    int ticketCount;
    int openCount;
    long openTime;
    long finishTime;
    boolean opened;
    int rank;
    int level;
    int priority;
    /**
     * `setAwards` and `getAwards` pass the same list reference, so changes to the caller's list
     * show up in the box and the reverse.
     */
    List<AwardInfo> awards;
    long boxId;
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public long getBoxId() {
        return boxId;
    }
    public String getTitle() {
        return title;
    }
    public void setRank(int i) {
        rank = i;        
    }
    public void setExpireTime(long l) {
        expireTime = l;        
    }
    public void setCost(int l) {
        cost = l;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public void setFinishTime(long l) {
        finishTime = l;
    }
    public void setBoxId(long id) {
        boxId = id;
    }
    public void setOpened(boolean b) {
        opened = b;        
    }
    public void setTicketCount(int count) {
        ticketCount = count;        
    }
    public void setOpenTime(long l) {
        openTime = l;        
    }
    public void setStartTime(long l) {
        startTime = l;        
    }
    public void setOpenCount(int openCount) {
        this.openCount = openCount;        
    }
    public void setPriority(int priority) {
        this.priority = priority;        
    }
    public void setTitle(String string) {
        title = string;        
    }
    public int getCost() {
        return cost;
    }
    public boolean isOpened() {
        return opened;
    }
    public long getExpireTime() {
        return expireTime;
    }
    
    public List<AwardInfo> getAwards() {
        return awards;
    }
    public void setAwards(List<AwardInfo> awardInfos) {
       awards = awardInfos;
    }
    public long getStartTime() {
        return startTime;
    }
    public long getOpenTime() {
        return openTime;
    }
    public int getOpenCount() {
        return openCount;
    }
}
