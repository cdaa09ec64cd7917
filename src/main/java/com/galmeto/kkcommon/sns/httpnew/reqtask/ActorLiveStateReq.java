/*
 * Sends the actor activity status and type to the setting service on HTTP_SERVER_NEW and parses
 * the reply with an ActorActivityStatusParser. Both values come from the constructor and reach the
 * request only through the annotated fields. The request needs the logged-in user's userId and
 * token.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ActorActivityStatusParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class ActorLiveStateReq extends HttpTaskV2ErrorToast<ActorActivityStatusParser> {
    /**
     * Both int fields come back boxed from reflection, so they are never null and are always sent,
     * 0 included.
     */
    @HttpParam
    private int type;
    @HttpParam
    private int status;

    public ActorLiveStateReq(Context context, int status, int type,IHttpCallback<ActorActivityStatusParser> iHttpCallback) {
        super(context, iHttpCallback);
        this.type = type;
        this.status = status;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // 18 | 384 = 402, the same as NormalParam.USER, so a missing userId or token makes
        // addCommonParams fail and getUrl return an empty string.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/setting/actor/setActorActivityStatus";
    }

    @Override
    public ActorActivityStatusParser createParser() {
        return new ActorActivityStatusParser(){};
    }
}
