/*
 * Queries info through the URL HttpRequestFormer.getJifenCardUrl builds from 68, a type and a
 * phone number, and parses the reply into MobileJiFenInfo. It shares builder and request type with
 * GetMobileJiFenHeXiaoReq.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.MobileJiFenInfo;

/**获取手机充值积分信息
 */
public class GetMobileJiFenInfoReq extends HttpTaskWithErrorToast {
    private int type;
    private String phone;

    public GetMobileJiFenInfoReq(Context context, int type, String phone,
                                 final IHttpCallback<ObjectValueParser<MobileJiFenInfo>> requestCallback) {
        super(context, requestCallback);
        this.type = type;
        this.phone = phone;
    }

    @Override
    public String getUrl() {
        // Phone goes in the third slot and the last two stay null; GetMobileJiFenHeXiaoReq uses
        // the same builder with phone and code in the fourth and fifth.
        return HttpRequestFormer.getJifenCardUrl(68, type, phone, null, null);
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
