/*
 * Posts only a room id to the userDown path on the HTTP_SERVER_NEW host and reads the reply with
 * an RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SongUserSeatLeaveReq extends HttpTaskV2<RcParser> {

    @HttpParam
    private long roomId;

    /**
     * Only the callback reaches the base task, through its single-argument constructor. Unlike
     * most requests here, no Context is supplied.
     */
    public SongUserSeatLeaveReq(IHttpCallback<RcParser> httpCallback, long roomId) {
        super(httpCallback);
        this.roomId = roomId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public long[] getSilentCodes() {
        // The usual silent-code list of these requests: 0 and 1000 through 1019.
        return new long[]{
                0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/userDown";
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
    public int getNormalParamFlags() {
        return 144;
    }

}
