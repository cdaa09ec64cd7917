/*
 * Builds the request for a room's charm ranking for the current day. The constructor fixes the
 * room, the rank type and the current user's id, and the overrides give the HttpTaskV2 base its
 * path, its parser and its silent codes. Equality and hash cover roomId, userId and rankType on
 * top of the base class's own check, so two requests built for the same room, user and type
 * compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.DateSongCharmRankParser;

/**
 * 查询当日魅力值排行
 */
public class SongDailyHostCharmRankReq extends HttpTaskV2<DateSongCharmRankParser> {

    @HttpParam
    private long roomId;
    @HttpParam
    private long userId;
    private int rankType;

    public SongDailyHostCharmRankReq(Context context, IHttpCallback<DateSongCharmRankParser> iHttpCallback, long roomId, int type) {
        super(context, iHttpCallback);
        this.roomId = roomId;
        // Read from the CommonSetting singleton once, at construction, so the request keeps the
        // user id that was current when it was built even if that setting changes later.
        this.userId = CommonSetting.getInstance().getUserId();
        this.rankType = type;
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/listCharmRankDaily";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public DateSongCharmRankParser createParser() {
        return new DateSongCharmRankParser();
    }

    @Override
    public long[] getSilentCodes() {
        // A new array is built on every call; this same list of codes is returned by most requests
        // in this package.
        return new long[]{0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L};
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base class's state must match too, before this class's own fields are compared.
        if (!super.equals(o)) return false;

        SongDailyHostCharmRankReq that = (SongDailyHostCharmRankReq) o;

        if (roomId != that.roomId) return false;
        if (userId != that.userId) return false;
        return rankType == that.rankType;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XOR of its two halves: roomId 5 gives 5 ^ 0 = 5,
        // while 4294967297 (2^32 + 1) gives 4294967296, which casts to int 0.
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + rankType;
        return result;
    }
}
