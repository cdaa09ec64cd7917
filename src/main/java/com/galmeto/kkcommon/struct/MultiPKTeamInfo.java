/*
 * Holds one team's id, its total pk value and its member list, and defines constants 1 and 2 as
 * TEAM_1 and TEAM_2.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * @description: 队伍信息
 */
@Keep
public class MultiPKTeamInfo {
    public static final int TEAM_1 = 1;
    public static final int TEAM_2 = 2;
    //队伍ID
    public int teamId;
    //当前队伍总pk值
    public long totalPkValue;
    //当前队伍成员
    public ArrayList<MultiPKUserInfo> teamMember;

}
