/*
 * Loads the private-letter configuration for the current user from the HTTP_SERVER_NEW host,
 * attaching user id and token, and parses it into LetterConfigBean. It extends HttpTaskV2 rather
 * than the error-toast variant most requests here use.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.LetterConfigBean;

/**
 * 私信配置
 */
public class GetLetterConfigReq extends HttpTaskV2<ObjectValueParser<LetterConfigBean>> {

    public GetLetterConfigReq(Context context, IHttpCallback<ObjectValueParser<LetterConfigBean>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<LetterConfigBean> createParser() {
        // The empty braces make an anonymous subclass so LetterConfigBean survives erasure in its
        // generic superclass signature.
        return new ObjectValueParser<LetterConfigBean>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/setting/user/getPrivateLetterConfig";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
