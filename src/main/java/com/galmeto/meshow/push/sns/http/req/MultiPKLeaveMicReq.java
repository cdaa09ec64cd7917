/*
 * Leaves the link named by linkId through /pkApi/newVideoPk/leave, adding the user id and token.
 * It reads a Boolean from "data".
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class MultiPKLeaveMicReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    /**
     * The only request-specific value; it is stored unchecked, so null or empty ids are sent as
     * they are.
     */
    @HttpParam
    private String linkId;

    public MultiPKLeaveMicReq(Context context,String linkId, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.linkId = linkId;
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // Overrides getDataKey so the result is read from "data".
        return new SingleValueParser<Boolean>(){
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    public int getNormalParamFlags() {
        // Both the user id and the token are added through the OR-ed flags.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/pkApi/newVideoPk/leave";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
