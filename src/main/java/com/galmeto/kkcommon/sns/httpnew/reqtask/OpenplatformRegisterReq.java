/*
 * Logs in through a third-party platform: the OpenPlatformUserInfo given to the constructor is
 * turned into a URL by HttpRequestFormer.getOpenLoginUrl, and the reply is parsed by
 * OpenplatformRegisterParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.OpenplatformRegisterParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.OpenPlatformUserInfo;

/**
 * 第三方登录
 */

public class OpenplatformRegisterReq extends HttpTask<OpenplatformRegisterParser> {
    private OpenPlatformUserInfo userInfo;

    public OpenplatformRegisterReq(OpenPlatformUserInfo userInfo, IHttpCallback<OpenplatformRegisterParser> callback) {
        super(callback);
        this.userInfo = userInfo;
    }

    @Override
    public OpenplatformRegisterParser createParser() {
        return new OpenplatformRegisterParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getOpenLoginUrl(userInfo);
    }

    /**
     * Unlike the other login requests here, isRepeatable is not overridden, so the HttpTask
     * default applies.
     */
    @Override
    public int getRequestType() {
        return 40001003;
    }
}
