/*
 * Issues a GET to the listRichRankYear path with roomId plus the user-id normal parameter and
 * reads the reply with a DateSongRichRankParser. The base URL comes from HttpTaskV2.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.meshow.room.sns.httpparser.DateSongRichRankParser;

/**
 * Inherits equals and hashCode, unlike the yearly charm-rank request, which adds roomId to them.
 */
public class SongYearHostRichRankReq extends HttpTaskV2<DateSongRichRankParser> {

    @HttpParam
    private long roomId;

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/listRichRankYear";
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
        return new long[]{
                0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
