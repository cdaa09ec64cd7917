/*
 * Logs in with a phone number and SMS code: both strings go into HttpRequestFormer.getSmsCodeUrl,
 * the reply is parsed by OpenplatformRegisterParser, and the request type matches the one-click
 * login's 40001011.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.OpenplatformRegisterParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 手机号登录
 */

public class PhoneLoginReq extends HttpTask<OpenplatformRegisterParser> {
    /**
     * Both values are stored as passed, with no check for null or empty, and are read only when
     * getUrl builds the URL.
     */
    private String phone;
    private String code;

    public PhoneLoginReq(String phone, String code, IHttpCallback<OpenplatformRegisterParser> callback) {
        super(callback);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public OpenplatformRegisterParser createParser() {
        return new OpenplatformRegisterParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getSmsCodeUrl(phone, code);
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
