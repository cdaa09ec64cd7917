/*
 * Posts accountType as a JSON body to /actor/paymentAccount/unbindPaymentAccount, with isSecure
 * returning true and the user id and token flags set. The base URL and error handling come from
 * the parent class.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class UnbindPayReq  extends HttpTaskV2ErrorToast<EHParser> {

    @HttpParam
    private int accountType;

    public UnbindPayReq(Context context, int accountType, IHttpCallback<EHParser> callback) {
        super(context, callback);
        this.accountType = accountType;
    }

    @Override
    protected String getPath() {
        return "/actor/paymentAccount/unbindPaymentAccount";
    }

    @Override
    public EHParser createParser() {
        // A raw EHParser subclass, so the reply has no declared payload type.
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
