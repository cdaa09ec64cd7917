/*
 * Sends a phone number and a new login password to reset the password; the full URL comes from
 * HtmlRequestFormer.getSignedLoginUrl and only the result code is parsed.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 重置登录密码请求类
 */
public class ResetPasswordReq extends HttpTaskWithErrorToast<RcParser> {

    private String phoneNumber;

    private String newPassword;

    public ResetPasswordReq(Context context, String phoneNumber, String newPassword) {
        // Only a Context is given to the base class, so this constructor registers no callback.
        super(context);
        this.phoneNumber = phoneNumber;
        this.newPassword = newPassword;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getSignedLoginUrl(phoneNumber, newPassword);
    }

    @Override
    public int getRequestType() {
        return 40000008;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
