/*
 * Issues a GET to the listCharmRankYear path with roomId plus the user-id normal parameter and
 * reads the reply with a DateSongCharmRankParser. equals and hashCode add roomId to the base
 * comparison, and the base URL is left to HttpTaskV2.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.meshow.room.sns.httpparser.DateSongCharmRankParser;

import java.util.Objects;

public class SongYearHostCharmRankReq extends HttpTaskV2<DateSongCharmRankParser> {

    @HttpParam
    private long roomId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SongYearHostCharmRankReq that = (SongYearHostCharmRankReq) o;

        return roomId == that.roomId;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes both values and combines them as 31 * (31 + super.hashCode()) +
        // Long.hashCode(roomId). For example, a base hash of 0 and roomId 5 give 31 * 31 + 5 =
        // 966.
        return Objects.hash(super.hashCode(), roomId);
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/listCharmRankYear";
    }

    @Override
    public DateSongCharmRankParser createParser() {
        return new DateSongCharmRankParser();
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
