/*
 * Serializable team with its TeamPKUserInfo members, teamId, score and a result code.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamPKTeamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<TeamPKUserInfo> users;
    public long teamId;
    public long score;
    public int result;
}
