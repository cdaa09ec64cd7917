/*
 * HttpTaskV2ErrorToast task sent to /pkApi/newVideoPk/cancelMatch. It has no parameters of its
 * own, only the user id and token chosen by getNormalParamFlags. The reply is read as a single
 * Boolean under "data".
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class MultiPKCancelMatchReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    /**
     * Takes only a context and a callback, because the request carries no fields of its own.
     */
    public MultiPKCancelMatchReq(Context context, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // Overrides getDataKey so the Boolean result is read from the reply's "data" member.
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
        return "/pkApi/newVideoPk/cancelMatch";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
