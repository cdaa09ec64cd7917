/*
 * Posts to /room-interaction-api/signIn/action with a JSON body that has no HttpParam fields of
 * its own, only the user id and token flags, and parses the reply into SignInGiftInfo. It lists 0
 * and 2000 through 2003 as silent codes for the parent class to check.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.SignInGiftInfo;

public class SignInGiftReq extends HttpTaskV2ErrorToast<EHParser<SignInGiftInfo>>{
    public SignInGiftReq(Context context, IHttpCallback<EHParser<SignInGiftInfo>> callback) {
        super(context, callback);
    }

    @Override
    protected String getPath() {
        return "/room-interaction-api/signIn/action";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public EHParser<SignInGiftInfo> createParser() {
        // The empty anonymous subclass records SignInGiftInfo in its generic superclass, where it
        // stays readable at runtime; a plain instance's type argument would be erased.
        return new EHParser<SignInGiftInfo>() {};
    }

    @Override
    public long[] getSilentCodes() {
        // A new array is built on every call.
        return new long[]{
                0L,
                2000L,
                2001L,
                2002L,
                2003L
        };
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
