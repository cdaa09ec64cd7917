/*
 * Sends the user's answer to a luck-challenge game invitation, with gameId and operationType as
 * the @HttpParam fields. The user id and token are added as normal parameters, and the reply is
 * read as a single Boolean. The base URL is left to the V2 base.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class HandleInvitationReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {
    @HttpParam
    private String gameId;
    @HttpParam
    private int operationType;

    public HandleInvitationReq(Context context,String gameId,int operationType,IHttpCallback<SingleValueParser<Boolean>> httpCallback) {
        super(context, httpCallback);
        this.gameId = gameId;
        this.operationType = operationType;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    protected String getPath() {
        return "/actorApi/luckChallenge/handleInvitation";
    }

    @Override
    public int getNormalParamFlags() {
        // The two flags are joined with a bitwise OR, so both the user id and the token are
        // requested.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
