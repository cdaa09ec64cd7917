/*
 * Builds one POST call to the emotional-song server's startTeamPk endpoint, carrying the anchor
 * id, room source and two durations held in the annotated fields. The constructor fills those
 * fields once. The overrides then give the base task its parser, the base URL from the new HTTP
 * server config, the path, the method, and the user-id and token normal-parameter flags.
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
 * 开始游戏
 */
public class StartDateSongPKReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    public long actorId;
    @HttpParam
    public int roomSource;
    @HttpParam
    public long teamPkTime;

    @HttpParam
    public long punishTime;

    public StartDateSongPKReq(Context context,long actorId,int roomSource,long teamPkTime,long punishTime, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.roomSource = roomSource;
        this.teamPkTime = teamPkTime;
        this.punishTime = punishTime;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    /**
     * Lists the result codes 0, 1024 and 1030 as silent for the base task; no other request in
     * this set overrides getSilentCodes.
     */
    @Override
    public long[] getSilentCodes() {
        return new long[]{0L,1024L,1030L};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID|HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return  "/kk-sc-emotional-song-server/room/startTeamPk";
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
