/*
 * Builds the request that cancels signing with a family. It holds no fields, so its URL is always
 * the one HttpRequestFormer.getRoomApplyUrl returns, and a plain RcParser reads the reply. Its
 * type 20010507 sits next to the 20010506 used by KKApplyFamilyReq.
 */
package com.galmeto.meshow.push.apply.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 请求取消签约家族
 */

public class KKApplyFamilyActorCancelReq extends HttpTaskWithErrorToast<RcParser> {

    public KKApplyFamilyActorCancelReq(Context context, IHttpCallback<RcParser> callback) {
        super(context, callback);
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getRoomApplyUrl();
    }

    @Override
    public int getRequestType() {
        return 20010507;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
