/*
 * Serializable team PK state: a list of TeamPKTeamInfo, the step, total and remaining time, pkId,
 * a simpleMode flag, an mvp user and a pathPrefix.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamPKInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TeamPKTeamInfo> teams;
    public int step;
    public long leftTime;
    public long pkId;
    public boolean simpleMode;
    public TeamPKUserInfo mvp;
    public long totalTime;
    public String pathPrefix;
}
