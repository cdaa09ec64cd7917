/*
 * A score with its daily, weekly and total positions.
 */
package com.galmeto.meshow.room.struct;

public class GameRankScore {
    public int score;

    public int dailyPosition;

    public int weeklyPosition;

    public int totalPosition;
}
