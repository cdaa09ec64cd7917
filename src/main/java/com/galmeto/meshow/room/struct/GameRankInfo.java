/*
 * One player's game rank row: seat, user and owner ids, score, look, nickName, draw, gainKScore,
 * isOwner and gainOwnerScore.
 */
package com.galmeto.meshow.room.struct;

public class GameRankInfo {
    public long seatId;

    public long userId;

    public long gameScore;

    public int gender;

    public String portrait;

    public int draw;

    public long ownerId;

    public String nickName;

    public int gainKScore;

    public int isOwner;

    public long gainOwnerScore;
}
