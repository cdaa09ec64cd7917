/*
 * One team's id, name and running score in a song PK.
 */
package com.galmeto.meshow.room.struct;

public class DateSongPKTeamInfo {
    public long score;
    public int teamId;
    public String teamName;
}
