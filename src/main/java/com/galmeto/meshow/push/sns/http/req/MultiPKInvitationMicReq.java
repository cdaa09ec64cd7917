/*
 * Sends an invitation for targetActorId to /pkApi/newVideoPk/invitationLink, with the user id and
 * token. It reads a Boolean result from "data".
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class MultiPKInvitationMicReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    /**
     * The only public parameter field among these tasks, so a caller can change it after
     * construction and before the request reads its parameters.
     */
    @HttpParam
    public long targetActorId;

    public MultiPKInvitationMicReq(Context context, long targetActorId, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.targetActorId = targetActorId;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // The Boolean is taken from the reply's "data" member.
        return new SingleValueParser<Boolean>(){
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    public int getNormalParamFlags() {
        // OR-ing the two flags adds both the user id and the token.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/pkApi/newVideoPk/invitationLink";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
