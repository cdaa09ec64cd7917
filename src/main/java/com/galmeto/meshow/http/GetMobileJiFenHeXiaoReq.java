/*
 * Builds its URL with HttpRequestFormer.getJifenCardUrl from 68, a type, the phone number and a
 * code, and parses the reply into MobileJiFenInfo. It shares the URL builder and request type with
 * GetMobileJiFenInfoReq but fills different argument slots.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.MobileJiFenInfo;

/**
 * 手机充值积分核销
 */
public class GetMobileJiFenHeXiaoReq extends HttpTaskWithErrorToast {
    private int type;
    private String phone;
    private String code;

    public GetMobileJiFenHeXiaoReq(Context context, int type, String phone, String code, final IHttpCallback<ObjectValueParser<MobileJiFenInfo>> requestCallback) {
        super(context, requestCallback);
        this.type = type;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getUrl() {
        // The third argument is null and phone and code go in the fourth and fifth slots, unlike
        // GetMobileJiFenInfoReq, which puts phone third and leaves the last two null.
        return HttpRequestFormer.getJifenCardUrl(68, type, null, phone, code);
    }

    @Override
    public int getRequestType() {
        return 10005075;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public ObjectValueParser<MobileJiFenInfo> createParser() {
        return new ObjectValueParser<MobileJiFenInfo>() {
        };
    }

}
