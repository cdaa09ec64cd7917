/*
 * Recovers a password from a phone number and SMS code: both go into
 * HttpRequestFormer.getSmsLoginUrl, the reply is parsed by OpenplatformRegisterParser, and the
 * request type is 40000010.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.OpenplatformRegisterParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 找回密码
 */

public class RetrievePasswordReq extends HttpTask {
    /**
     * Stored as passed and read only by getUrl when it forms the URL.
     */
    private String phone;
    private String code;

    public RetrievePasswordReq(String phone, String code, IHttpCallback<OpenplatformRegisterParser> callback) {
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
        return HttpRequestFormer.getSmsLoginUrl(phone, code);
    }

    @Override
    public int getRequestType() {
        return 40000010;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
