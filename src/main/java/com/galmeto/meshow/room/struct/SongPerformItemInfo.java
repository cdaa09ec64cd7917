/*
 * One song performance: the song, state, start and end times, tickets and scores. It also holds
 * the performing actor's id, portrait, nickname, gender, live type and room source; times are
 * longs and scores are ints.
 */
package com.galmeto.meshow.room.struct;

public class SongPerformItemInfo {
    public long startTime;

    public long endTime;

    public String song;

    public int state;

    public long endorsementTicket;

    public int operatorScore;

    public int totalScore;

    public long actorId;

    public int gender;

    public String portrait;

    public String nickname;

    public int liveType;

    public long roomsource;
}
