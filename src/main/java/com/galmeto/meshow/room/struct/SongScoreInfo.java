/*
 * A song name paired with its int score.
 */
package com.galmeto.meshow.room.struct;

public class SongScoreInfo {
    public String song;

    public int score;
}
