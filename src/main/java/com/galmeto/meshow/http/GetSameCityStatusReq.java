/*
 * Reads whether the same-city switch is on. The URL comes from
 * HttpRequestFormer.getUserAccountUrl, and a SingleValueParser of Boolean parses the reply. The
 * parser is told to take its value from the isOpen key of the response.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 同城开关接口
 */
public class GetSameCityStatusReq extends HttpTaskWithErrorToast<SingleValueParser<Boolean>> {
    public GetSameCityStatusReq(Context context, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
    }

    @Override
    public SingleValueParser<Boolean> createParser() {
        return new SingleValueParser<Boolean>() {
            @Override
            public String getDataKey() {
                // Changing this key changes which response field feeds the Boolean result.
                return "isOpen";
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getUserAccountUrl();
    }

    @Override
    public int getRequestType() {
        return 51010112;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
