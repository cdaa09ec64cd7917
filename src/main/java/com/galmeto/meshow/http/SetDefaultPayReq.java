/*
 * Posts accountType as a JSON body to /actor/paymentAccount/setDefaultPayment, with isSecure
 * returning true and the user id and token flags set. Unlike the prop requests beside it, it
 * leaves the base URL and error registration to the parent class.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SetDefaultPayReq  extends HttpTaskV2ErrorToast<EHParser> {

    @HttpParam
    private int accountType;

    public SetDefaultPayReq(Context context, int accountType, IHttpCallback<EHParser> callback) {
        super(context, callback);
        this.accountType = accountType;
    }

    @Override
    protected String getPath() {
        return "/actor/paymentAccount/setDefaultPayment";
    }

    @Override
    public EHParser createParser() {
        // An empty anonymous subclass of the raw EHParser; with no type argument there is no
        // payload type for it to carry.
        return new EHParser() {
        };
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public boolean isSecure() {
        return true;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }
}
