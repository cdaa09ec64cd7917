/*
 * Serializable ladder entry for one user: rank, points, game tier and its name, the win rate as
 * text, and the tier and points of the next level.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserRankMatchInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public int ranking;
    public int time;
    public int gender;
    public String portrait;
    public String nickname;
    public int integral;
    public int gameDan;
    public String pathPrefix;
    public String winningRate;
    public String gameDanName;
    public int nextLevelGameDan;
    public int nextLevelIntegral;
}
