/*
 * Requests a code by building its URL from HttpRequestFormer.getRechargeUrl with a type, phone
 * number and code, and parses the reply into MobileJiFenInfo. It extends the raw HttpTask type, so
 * the parser type is set by createParser and the callback's declared type rather than by a type
 * argument.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.MobileJiFenInfo;

/**
 * 获取兑换码
 *
 */
public class GetMobileJiFenCodeReq extends HttpTask {


    private int type;
    private String phone;
    private String code;

    public GetMobileJiFenCodeReq(Context context, int type, String phone, String code, final IHttpCallback<ObjectValueParser<MobileJiFenInfo>> requestCallback) {
        super(context, requestCallback);
        this.type = type;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRechargeUrl(type, phone, code);
    }

    @Override
    public int getRequestType() {
        // Same request type, 10005075, as GetMobileJiFenHeXiaoReq and GetMobileJiFenInfoReq.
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
