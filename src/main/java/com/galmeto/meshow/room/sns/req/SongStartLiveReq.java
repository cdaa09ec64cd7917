/*
 * Sends a POST request to the startLive path on the HTTP_SERVER_NEW host and reads the reply with
 * an RcParser. It carries four parameters: the actor id and room source come from the caller, and
 * a live type and screen type are fixed by the constructor. The context and callback go to the
 * base task.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SongStartLiveReq extends HttpTaskV2<RcParser> {

    @HttpParam
    private long actorId;
    @HttpParam
    private int roomSource;
    @HttpParam
    private int liveType;
    @HttpParam
    private int screenType;

    public SongStartLiveReq(Context context, IHttpCallback<RcParser> httpCallback, long actorId, int roomSource) {
        super(context, httpCallback);
        this.actorId = actorId;
        this.roomSource = roomSource;
        // The caller cannot choose these two values. Every request built here sends liveType 2 and
        // screenType6 from KKType.LiveScreenType, whatever the other arguments are.
        this.liveType = 2;
        this.screenType = KKType.LiveScreenType.screenType6;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public long[] getSilentCodes() {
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
        return "/kk-sc-emotional-song-server/emotional/song/startLive";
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
        // The same flag value as the other song-server requests in this package.
        return 144;
    }

}
