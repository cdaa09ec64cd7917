/*
 * Requests the start of multi-PK matching and reads a Boolean result from the response. Unlike the
 * play-list request, it asks the base task to attach the user id and token.
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Start multi-PK matching
 */
public class MultiPKStartMatchReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {
    public MultiPKStartMatchReq(Context context, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
    }

    @Override
    protected String getPath() {
        return "/pkApi/newVideoPk/startMatch";
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        // The parser reads the Boolean value stored under the "data" key of the response.
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                return "data";
            }
        };
    }

    @Override
    public int getNormalParamFlags() {
        // The NormalParam values are bit flags, so OR-ing them requests both the user-id and token
        // parameters in one int.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
