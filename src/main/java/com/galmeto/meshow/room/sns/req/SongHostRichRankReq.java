/*
 * Builds the request for a room's wealth ranking from the host's detail view, sending roomId and
 * the current user's id to the new HTTP server base URL. Unlike the charm ranking request it takes
 * no rank type and does not override equals or hashCode. The reply is read by a
 * DateSongRichRankParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.httpparser.DateSongRichRankParser;

/**
 * 红娘麦详情——查询财富值
 */
public class SongHostRichRankReq extends HttpTaskV2<DateSongRichRankParser> {
    @HttpParam
    private long roomId;
    @HttpParam
    private long userId;

    public SongHostRichRankReq(Context context, IHttpCallback<DateSongRichRankParser> iHttpCallback, long roomId) {
        super(context ,iHttpCallback);
        this.roomId = roomId;
        // Taken once from the CommonSetting singleton, so a later change of user does not affect a
        // request that has already been built.
        this.userId = CommonSetting.getInstance().getUserId();
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/listRichRank";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public DateSongRichRankParser createParser() {
        return new DateSongRichRankParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L};
    }

}
