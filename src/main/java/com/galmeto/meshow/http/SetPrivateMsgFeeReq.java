/*
 * Sets the private message fee as a POST to /friend/set/plcs, sending type and num with user id
 * and token, and reads a Boolean from the reply's data field. Base and general error mappings are
 * both registered, base first.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SetPrivateMsgFeeReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

    @HttpParam
    private int type;

    @HttpParam
    private int num;

    /**
     * type and num are plain ints with no range check in this class; they are stored exactly as
     * given.
     */
    public SetPrivateMsgFeeReq(Context context, int type, int num, IHttpCallback<SingleValueParser<Boolean>> callback) {
        super(context, callback);
        this.type = type;
        this.num = num;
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
        super.configureErrors(builder);
        ErrorFactoryV2.registerGeneralErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/friend/set/plcs";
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
