/*
 * Posts a room id and a video state to
 * "/kk-sc-emotional-song-server/emotional/song/compereChangeVideoState" on the HTTP_SERVER_NEW
 * base and reads the reply code with RcParser. Its constructor takes neither a Context nor a
 * callback.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;

/**
 * 主播恢复或断开视频
 */
public class SongChangeHostVideoReq extends HttpTaskV2<RcParser>{
    @HttpParam
    private long roomId;
    @HttpParam
    private int state;

    public SongChangeHostVideoReq(long roomId, int state) {
        this.roomId = roomId;
        this.state = state;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    /**
     * Returns 21 codes, 0 plus 1000 through 1019. It lacks 1029, which the list in
     * SongChangeAudioStateReq includes.
     */
    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L,
                1011L, 1012L, 1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/compereChangeVideoState";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
