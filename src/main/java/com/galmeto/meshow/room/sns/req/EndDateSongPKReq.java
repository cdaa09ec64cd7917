/*
 * Ends the team PK in a room: roomId and roomSource are public annotated request parameters,
 * posted with the user id and token to a fixed path on HTTP_SERVER_NEW, and an RcParser reads the
 * reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

//结束约唱大赛
public class EndDateSongPKReq extends HttpTaskV2ErrorToast<RcParser> {
    @HttpParam
    public long roomId;
    @HttpParam
    public int roomSource;

    /**
     * Passes only a Context up, so no callback is set through this constructor; isRepeatable is
     * not overridden here, so the superclass behaviour applies.
     */
    public EndDateSongPKReq(Context context, long roomId, int roomSource) {
        super(context);
        this.roomId = roomId;
        this.roomSource = roomSource;
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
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
    protected String getPath() {
        return "/kk-sc-emotional-song-server/room/endTeamPk";
    }
}
