/*
 * Fetches the sign-in message list for the logged-in user from the room-interaction path. The user
 * id and token are sent with it, and the reply is parsed into SignInPopInfo.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.SignInPopInfo;

/**
 * 获取签到消息列表
 */
public class GetSignInListReq extends HttpTaskV2ErrorToast<EHParser<SignInPopInfo>> {

    public GetSignInListReq(Context context, IHttpCallback<EHParser<SignInPopInfo>> callback) {
        super(context, callback);
    }

    @Override
    public EHParser<SignInPopInfo> createParser() {
        // The trailing {} makes an anonymous subclass, which keeps SignInPopInfo as a type
        // argument that reflection can recover.
        return new EHParser<SignInPopInfo>() {};
    }

    @Override
    public long[] getSilentCodes() {
        // Unlike the bonus requests, the second silent code here is 2000 rather than 40010002.
        return new long[]{0L, 2000L};
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/room-interaction-api/signIn/list";
    }
}
