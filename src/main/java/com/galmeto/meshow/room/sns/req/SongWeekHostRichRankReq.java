/*
 * Asks the listRichRankWeek path for a ranking, sending roomId and userId, and reads the reply
 * with a DateSongRichRankParser. Base URL, method and parameter flags come from HttpTaskV2
 * unchanged.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.meshow.room.sns.httpparser.DateSongRichRankParser;

/**
 * Inherits equals and hashCode from HttpTaskV2. It does not compare roomId and userId, as the
 * weekly charm-rank request does.
 */
public class SongWeekHostRichRankReq extends HttpTaskV2<DateSongRichRankParser> {

    @HttpParam
    private long roomId;
    @HttpParam
    private long userId;

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/listRichRankWeek";
    }

    @Override
    public DateSongRichRankParser createParser() {
        return new DateSongRichRankParser();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long[] getSilentCodes() {
        // The usual list: 0 and 1000 through 1019.
        return new long[]{
                0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L
        };
    }
}
