/*
 * Builds the request that submits a family application form. The bean given to the constructor is
 * kept, and each getUrl call hands it to HttpRequestFormer.getFamilyApplyUrl to form the URL. A
 * plain RcParser reads the reply, and the context and callback go straight to
 * HttpTaskWithErrorToast.
 */
package com.galmeto.meshow.push.apply.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.FamilyApplyInfoBean;

/**
 * 提交立即申请表
 */

public class ApplyFamilyReq extends HttpTaskWithErrorToast<RcParser> {

    /**
     * Held by reference and read on every getUrl call, so changes made to the bean after
     * construction reach the URL.
     */
    private FamilyApplyInfoBean applyInfo;

    public ApplyFamilyReq(Context context, FamilyApplyInfoBean infoBean, IHttpCallback<RcParser> callback) {
        super(context, callback);
        applyInfo = infoBean;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getFamilyApplyUrl(applyInfo);
    }

    @Override
    public int getRequestType() {
        return 50008026;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
