/*
 * Leaves a fan club by sending actorId and roomId to fanApi quitFanClub on HTTP_SERVER_SG and
 * checks the reply only through RcParser. User id and token are added through the normal-parameter
 * flags.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 退出粉丝团
 */
public class QuitFansClub extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    long actorId;

    @HttpParam
    long roomId;

    /**
     * Both ids are stored as given with no check for zero.
     */
    public QuitFansClub(Context context, long actorId, long roomId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.roomId = roomId;
    }

    @Override
    public RcParser createParser() {
        // An empty anonymous subclass of RcParser, so it parses the same way a plain RcParser
        // does.
        return new RcParser(){

        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // The two flags are combined with bitwise OR so that both user id and token are requested.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/quitFanClub";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
