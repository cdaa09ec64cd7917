/*
 * Sends a one-click login by placing the given token into the URL from
 * HttpRequestFormer.getLoginTokenUrl; the reply goes to an OpenplatformRegisterParser, and the
 * request type 40001011 is the same one PhoneLoginReq returns.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.OpenplatformRegisterParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 一键登录
 */

public class OneClickLoginReq extends HttpTask<OpenplatformRegisterParser> {
    /**
     * Package-private and not final, so code in this package can replace the token before getUrl
     * reads it.
     */
    String token;

    public OneClickLoginReq(String token, IHttpCallback<OpenplatformRegisterParser> callback) {
        super(callback);
        this.token = token;
    }

    @Override
    public OpenplatformRegisterParser createParser() {
        return new OpenplatformRegisterParser() {
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getLoginTokenUrl(token);
    }

    @Override
    public int getRequestType() {
        return 40001011;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
