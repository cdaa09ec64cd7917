/*
 * Builds the request to sign with a family. The familyId given to the constructor goes into the
 * URL through HttpRequestFormer.getFamilyInfoUrl, and KKApplyFamilyParser reads the result code
 * plus the familyId and familyName in the reply.
 */
package com.galmeto.meshow.push.apply.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.push.apply.http.parser.KKApplyFamilyParser;

/**
 * 请求签约家族
 */

public class KKApplyFamilyReq extends HttpTaskWithErrorToast<KKApplyFamilyParser> {

    /**
     * Placed into the URL again on every getUrl call.
     */
    private int familyId;

    public KKApplyFamilyReq(Context context, int familyId, IHttpCallback<KKApplyFamilyParser> callback) {
        super(context, callback);
        this.familyId = familyId;
    }

    @Override
    public KKApplyFamilyParser createParser() {
        return new KKApplyFamilyParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getFamilyInfoUrl(familyId);
    }

    @Override
    public int getRequestType() {
        return 20010506;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
