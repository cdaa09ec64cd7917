/*
 * Builds the request for a room's charm ranking from the host's detail view, sending roomId and
 * the current user's id to the new HTTP server base URL. The ranking type is kept only for
 * equality. Equals and hashCode follow the same scheme as the daily charm ranking request, so a
 * maintainer adding a field must add it to both methods to keep equal requests hashing alike.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.DateSongCharmRankParser;

/**
 * 红娘麦详情——查询魅力值
 */
public class SongHostCharmRankReq extends HttpTaskV2<DateSongCharmRankParser> {

    @HttpParam
    private long roomId;
    @HttpParam
    private long userId;
    private int rankType;
    public SongHostCharmRankReq(Context context, IHttpCallback<DateSongCharmRankParser> iHttpCallback, long roomId, int rankType) {
        super(context ,iHttpCallback);
        this.roomId = roomId;
        // Snapshot of the current user id from the CommonSetting singleton at construction time.
        this.userId = CommonSetting.getInstance().getUserId();
        this.rankType = rankType;
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/listCharmRank";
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
    protected String getBaseUrl() {
        // Points this request at the new HTTP server URL from MeshowServerConfig.
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L};
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base-class equality is checked first, so differing base state makes two requests unequal
        // whatever their fields.
        if (!super.equals(o)) return false;

        SongHostCharmRankReq that = (SongHostCharmRankReq) o;

        if (roomId != that.roomId) return false;
        if (userId != that.userId) return false;
        return rankType == that.rankType;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (int) (roomId ^ (roomId >>> 32));
        // Same fold as for roomId; each step multiplies the running result by 31 before adding the
        // next field, so the order of the fields changes the hash.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        // rankType is added as it stands, so the final value is 31 * r + rankType for a running
        // result r, and the result wraps on int overflow.
        result = 31 * result + rankType;
        return result;
    }
}
