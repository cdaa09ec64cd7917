/*
 * Requests the password-recovery step for a phone number tied to a user id, building the URL with
 * HttpRequestFormer.getDpQueryUrl and reading only the result code. Error toasts come from the
 * base class, except for the codes listed in getSilentCodes.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 手机找回账号密码 依赖用户ID
 */
public class RetrieveNewPwdReq extends HttpTaskWithErrorToast<RcParser> {

    private String phoneNumber;

    private long userId;

    public RetrieveNewPwdReq(Context context, IHttpCallback<RcParser> callback, String phoneNumber, long userId) {
        super(context, callback);
        this.phoneNumber = phoneNumber;
        this.userId = userId;
    }

    // 屏蔽 error toast 的返回码
    @Override
    public long[] getSilentCodes() {
        // A new array is built on each call, so a caller that changes the returned array does not
        // affect later calls.
        return new long[]{0L, 5101010703L};
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getDpQueryUrl(phoneNumber, userId);
    }

    @Override
    public int getRequestType() {
        return 51010107;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
