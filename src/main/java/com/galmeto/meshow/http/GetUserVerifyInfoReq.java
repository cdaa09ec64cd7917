/*
 * Fetches verification info for a verifyType through HtmlRequestFormer.getVerifyTypeUrl and parses
 * it into UserVerifyInfo. Two constructors set verifyType to 1 and differ only in whether a
 * context is passed. The third takes the type from the caller. equals and hashCode add verifyType
 * to the superclass checks, so requests of different types are told apart.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.UserVerifyInfo;

/**
 * 获取认证信息
 *
 */
public class GetUserVerifyInfoReq extends HttpTaskWithErrorToast<ObjectValueParser<UserVerifyInfo>> {

    private int verifyType;

    public GetUserVerifyInfoReq(IHttpCallback<ObjectValueParser<UserVerifyInfo>> callback) {
        super(callback);
        verifyType = 1;
    }

    public GetUserVerifyInfoReq(int verifyType,IHttpCallback<ObjectValueParser<UserVerifyInfo>> callback) {
        super(callback);
        this.verifyType = verifyType;
    }

    public GetUserVerifyInfoReq(Context context, IHttpCallback<ObjectValueParser<UserVerifyInfo>> callback) {
        super(context, callback);
        verifyType = 1;
    }

    @Override
    public boolean equals(Object o) {
        // The superclass result decides first. verifyType is compared only when that result is
        // true, and a mismatch turns the answer into false.
        boolean ret = super.equals(o);
        if (ret) {
            GetUserVerifyInfoReq req = (GetUserVerifyInfoReq) o;
            if (verifyType != req.verifyType) {
                return false;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        int ret = super.hashCode();
        // Example: super.hashCode() of 2 and verifyType 1 give 2*31+1=63.
        return ret * 31 + verifyType;
    }

    @Override
    public ObjectValueParser<UserVerifyInfo> createParser() {
        return new ObjectValueParser<UserVerifyInfo>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getVerifyTypeUrl(verifyType);
    }

    @Override
    public int getRequestType() {
        return 51010601;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
