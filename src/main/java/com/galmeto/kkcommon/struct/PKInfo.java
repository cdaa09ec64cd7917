/*
 * Serializable PK state with timing values, mode and type codes, flags, two path prefixes and
 * fourteen PKTeamInfo fields for left and right, compere, landlord and peasant, lettered A to E,
 * my and other, and one more.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class PKInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int roomSource;
    public long pkId;
    public int templateId;
    public long pkType;
    public int currentStage;
    public long robbTotal;
    public long leftTime;
    public int soundEngine;
    public long pkDuration;
    public long keepDuration;
    public long keepLeftTime;
    public long pkLeftTime;
    public String pathPrefix;
    public int happyPkType;
    public boolean openHappyLive;
    /**
     * Each team field is an independent reference; nothing here fills or clears the others, so any
     * team not set stays null.
     */
    public PKTeamInfo leftTeam;
    public PKTeamInfo rightTeam;
    public PKTeamInfo compereTeam;
    public PKTeamInfo landlordTeam;
    public PKTeamInfo peasantTopTeam;
    public PKTeamInfo peasantBottomTeam;
    public PKTeamInfo teamA;
    public PKTeamInfo teamB;
    public PKTeamInfo teamC;
    public PKTeamInfo teamD;
    public PKTeamInfo teamE;
    public String portraitPrefix;
    public PKTeamInfo myTeam;
    public PKTeamInfo otherTeam;
    public boolean isSilent;
    public int pkMode;
    public int type;
    public int duration;
    public long pkTime;
    public long punishTime;
    public boolean ended;
    public boolean showRecommend;
    public PKTeamInfo pkTeamInfo;
}
