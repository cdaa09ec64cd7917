/*
 * Fetches real-name verification info for the logged-in user and parses the reply into
 * UserVerifyInfo. The verify type is sent as an @HttpParam together with the user id and token.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.UserVerifyInfo;

/**
 * 获取实名认证信息
 */
public class GetVerifyInfoReq extends HttpTaskV2ErrorToast<EHParser<UserVerifyInfo>> {
    /**
     * The initializer 1 is overwritten in the only constructor, so the value sent is always the
     * constructor argument.
     */
    @HttpParam
    private int userVerifyType = 1;

    public GetVerifyInfoReq(Context context, int userVerifyType, IHttpCallback<EHParser<UserVerifyInfo>> callback) {
        super(context, callback);
        this.userVerifyType = userVerifyType;
    }

    @Override
    public EHParser<UserVerifyInfo> createParser() {
        // The empty-bodied anonymous subclass keeps UserVerifyInfo in the parser's generic
        // superclass.
        return new EHParser<UserVerifyInfo>() {
        };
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
        return "/actor/userVerify/getUserVerifyInfo";
    }
}
