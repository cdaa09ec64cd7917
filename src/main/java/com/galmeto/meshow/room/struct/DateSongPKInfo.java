/*
 * PK round state: mode, type, round, status, start and end times, and the two competing teams.
 */
package com.galmeto.meshow.room.struct;

public class DateSongPKInfo {
    public long endTime;
    public int mode;
    public int pkType;
    public int round;
    public long startTime;
    public int status;
    public DateSongPKTeamInfo teamA;
    public DateSongPKTeamInfo teamB;
}
