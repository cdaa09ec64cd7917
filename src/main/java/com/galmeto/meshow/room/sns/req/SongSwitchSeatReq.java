/*
 * Posts a room id and two seat positions, sPosition and dPosition, to the exchangeSeat path on the
 * HTTP_SERVER_NEW host and reads the reply through an RcParser. All three values are fixed at
 * construction, and the context and callback are handed to the base task.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SongSwitchSeatReq extends HttpTaskV2<RcParser> {

    @HttpParam
    private long roomId;

    @HttpParam
    private int sPosition;

    @HttpParam
    private int dPosition;

    /**
     * The positions are passed through unchecked. No range or order between sPosition and
     * dPosition is enforced here, and equal values are sent as given.
     */
    public SongSwitchSeatReq(Context context, IHttpCallback<RcParser> httpCallback, long roomId, int sPosition, int dPosition) {
        super(context, httpCallback);
        this.roomId = roomId;
        this.sPosition = sPosition;
        this.dPosition = dPosition;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public long[] getSilentCodes() {
        // The same 21 silent codes as the other song-server requests: 0 and 1000 through 1019.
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
        return "/kk-sc-emotional-song-server/emotional/song/exchangeSeat";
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
