/*
 * Sets charging for a media type as a POST to /friend/media/set/charge. The three @HttpParam
 * fields carry the media type, number and status, user id and token come from the normal
 * parameters, and the reply's Boolean is read from the data key. Errors from the base class and
 * the general error set are both registered.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 设置媒体收费
 */
public class SetChargeFeeReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    @HttpParam
    private int mediaType;

    @HttpParam
    private int num;

    @HttpParam
    private int status;

    public SetChargeFeeReq(Context context, int mediaType, int num, int status, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.mediaType = mediaType;
        this.num = num;
        this.status = status;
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
    public void configureErrors(ErrorBuilder builder) {
        // Calling super first keeps the base error mapping in place before the general errors are
        // added.
        super.configureErrors(builder);
        ErrorFactoryV2.registerGeneralErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/friend/media/set/charge";
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
