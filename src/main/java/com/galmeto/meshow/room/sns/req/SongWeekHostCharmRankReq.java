/*
 * Asks the listCharmRankWeek path for a ranking, sending roomId and userId, and reads the reply
 * with a DateSongCharmRankParser. Base URL, method and parameter flags are not overridden, so they
 * come from HttpTaskV2. Equality of two requests depends on roomId, userId and sortType on top of
 * the base comparison.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.meshow.room.sns.httpparser.DateSongCharmRankParser;

public class SongWeekHostCharmRankReq extends HttpTaskV2<DateSongCharmRankParser> {


    @HttpParam
    private long roomId;
    @HttpParam
    private long userId;
    private int sortType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        SongWeekHostCharmRankReq that = (SongWeekHostCharmRankReq) o;

        if (roomId != that.roomId) return false;
        if (userId != that.userId) return false;
        return sortType == that.sortType;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into an int by an XOR of its two halves. For roomId 0x100000001, the
        // high 1 and the low 1 cancel to 0.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + sortType;
        return result;
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/listCharmRankWeek";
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
}
