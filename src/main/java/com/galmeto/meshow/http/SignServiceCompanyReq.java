/*
 * Posts to /actor/userVerify/signServiceCompany with a JSON body that carries only the user id and
 * token flags, and reads the reply with an RcParser. It extends HttpTaskV2 directly rather than
 * HttpTaskV2ErrorToast, unlike the request classes beside it, and overrides no secure flag, base
 * URL or errors.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SignServiceCompanyReq extends HttpTaskV2<RcParser> {

    public SignServiceCompanyReq(Context context, IHttpCallback<RcParser> callback) {
        super(context, callback);
    }

    @Override
    protected String getPath() {
        return "/actor/userVerify/signServiceCompany";
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getMethod() {
        return "POST";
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
