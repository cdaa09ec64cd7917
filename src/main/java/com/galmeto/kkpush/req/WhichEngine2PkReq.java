/*
 * Describes a POST request to /roomApi/room/roomLiveType on the HTTP_SERVER_SG base URL. It sends
 * an actor id and a live type as @HttpParam fields, and the result goes to the IHttpCallback given
 * to the constructor.
 */
package com.galmeto.kkpush.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class WhichEngine2PkReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    public long actorId;
    @HttpParam
    public int liveType;

    public WhichEngine2PkReq(Context context, long actorId, int liveType, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.liveType = liveType;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/roomLiveType";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public RcParser createParser() {
        // An anonymous RcParser subclass with no overrides.
        return new RcParser() {};
    }

    @Override
    public int getNormalParamFlags() {
        // Adds the token and the user id to the common parameters, combined as bit flags.
        return HttpTaskV2.NormalParam.TOKEN | HttpTaskV2.NormalParam.USER_ID;
    }

}
