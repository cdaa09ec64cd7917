/*
 * Sends the answer to a link invitation to /pkApi/newVideoPk/handleInvitationLink. It carries
 * isReceived and sendUserId plus the user id and token. The reply is a single Boolean under
 * "data".
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class MultiPKHandleInvitationMicReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    /**
     * Kept as an int and sent exactly as passed; the constructor does no range check.
     */
    @HttpParam
    private int isReceived;

    /**
     * A long, so user ids above the int range are carried without loss.
     */
    @HttpParam
    private long sendUserId;

    public MultiPKHandleInvitationMicReq(Context context, int isReceived, long sendUserId, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.isReceived = isReceived;
        this.sendUserId = sendUserId;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // Overrides getDataKey so that the Boolean is read from "data".
        return new SingleValueParser<Boolean>(){
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/pkApi/newVideoPk/handleInvitationLink";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
