/*
 * One actor's song rank: ranking, score and total score, update time, and profile fields. Per-song
 * scores sit in sortLiveRankDetailDTOList as SongScoreInfo entries.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class SongRankItemInfo {
    public long actorId;

    public long updateTime;

    public int ranking;

    public int gender;

    public String portrait;

    public String nickname;

    public long score;

    public long totalScore;

    public ArrayList<SongScoreInfo> sortLiveRankDetailDTOList;
}
