/*
 * Details of one family: two poster sizes, leader and deputies, medal prices, room id, source and
 * stream type, counts, notice, medal data and six rank flags. Apart from the public pathPrefix and
 * the two posters, which have setters, the private fields change only through
 * copyFamilySpecificInfo. That method overwrites each field of this instance with the matching
 * field of another instance.
 */
package com.galmeto.meshow.struct;

import com.galmeto.meshow.room.sns.httpparser.FamilyMedalPrice;
import java.util.ArrayList;

public class FamilySpecificInfo {
    public String pathPrefix;

    private String familyPoster222;

    private String familyPoster270;

    private FamilyMemberInfo familyLeader;

    private ArrayList<FamilyMemberInfo> familyDeputyList;

    private ArrayList<FamilyMedalPrice> medalPriceList;

    private int familyRoomId;

    private int familyRoomSource;

    private int familyRoomStreamType;

    private String familyName;

    private int actorCount;

    private int memberCount;

    private String createTime;

    private String familyNotice;

    private String medalTitle;

    private boolean consumeRank;

    private boolean medalRank;

    private boolean popularityRank;

    private boolean totalLiveRank;

    private boolean crownCountRank;

    private boolean diamondCountRank;

    private long medalId;

    public String getFamilyPoster222() {
        return familyPoster222;
    }

    public void setFamilyPoster222(String familyPoster222) {
        this.familyPoster222 = familyPoster222;
    }

    public String getFamilyPoster270() {
        return familyPoster270;
    }

    public void setFamilyPoster270(String familyPoster270) {
        this.familyPoster270 = familyPoster270;
    }

    public FamilyMemberInfo getFamilyLeader() {
        return familyLeader;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes deputies changes this
     * instance too; getMedalPriceList behaves the same way.
     */
    public ArrayList<FamilyMemberInfo> getFamilyDeputyList() {
        return familyDeputyList;
    }

    public ArrayList<FamilyMedalPrice> getMedalPriceList() {
        return medalPriceList;
    }

    public int getFamilyRoomId() {
        return familyRoomId;
    }

    public int getFamilyRoomSource() {
        return familyRoomSource;
    }

    public int getFamilyRoomStreamType() {
        return familyRoomStreamType;
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getActorCount() {
        return actorCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFamilyNotice() {
        return familyNotice;
    }

    public String getMedalTitle() {
        return medalTitle;
    }

    /**
     * The six rank flags use get- rather than is- getter names but are plain booleans, false
     * unless set.
     */
    public boolean getConsumeRank() {
        return consumeRank;
    }

    public boolean getMedalRank() {
        return medalRank;
    }

    public boolean getPopularityRank() {
        return popularityRank;
    }

    public boolean getTotalLiveRank() {
        return totalLiveRank;
    }

    public boolean getCrownCountRank() {
        return crownCountRank;
    }

    public boolean getDiamondCountRank() {
        return diamondCountRank;
    }

    public long getMedalId() {
        return medalId;
    }

    /**
     * Copies every field of the given info into this one.
     */
    public void copyFamilySpecificInfo(FamilySpecificInfo other) {
        // A null source returns at once and leaves every field as it was rather than clearing
        // them.
        if (other == null) {
            return;
        }
        // Each of the 22 fields is assigned one by one, so a field added to the class keeps its
        // old value in copies unless a line is added here.
        this.pathPrefix = other.pathPrefix;
        this.familyPoster222 = other.familyPoster222;
        this.familyPoster270 = other.familyPoster270;
        // Object fields are copied by reference: after the copy, both instances share the same
        // leader object, deputy list and medal price list, so a change made through one instance
        // shows in the other.
        this.familyLeader = other.familyLeader;
        this.familyDeputyList = other.familyDeputyList;
        this.medalPriceList = other.medalPriceList;
        this.familyRoomId = other.familyRoomId;
        this.familyRoomSource = other.familyRoomSource;
        this.familyRoomStreamType = other.familyRoomStreamType;
        this.familyName = other.familyName;
        this.actorCount = other.actorCount;
        this.memberCount = other.memberCount;
        this.createTime = other.createTime;
        this.familyNotice = other.familyNotice;
        this.medalTitle = other.medalTitle;
        this.consumeRank = other.consumeRank;
        this.medalRank = other.medalRank;
        this.popularityRank = other.popularityRank;
        this.totalLiveRank = other.totalLiveRank;
        this.crownCountRank = other.crownCountRank;
        this.diamondCountRank = other.diamondCountRank;
        this.medalId = other.medalId;
    }
}
