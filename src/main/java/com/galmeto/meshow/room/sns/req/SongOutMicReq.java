/*
 * Builds the POST request that cancels a user's pending application to go on mic in a room. Like
 * the host leave request it is built from a callback and roomId only, without a Context, and an
 * RcParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 取消上麦申请
 */
public class SongOutMicReq extends HttpTaskV2<RcParser> {
    @HttpParam
    private long roomId;
    public SongOutMicReq(IHttpCallback<RcParser> iHttpCallback, long roomId) {
        // Uses the callback-only base constructor, so no Context is passed.
        super(iHttpCallback);
        this.roomId = roomId;
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/userCancelApply";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L};
    }
}
