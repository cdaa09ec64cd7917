/*
 * Builds the request that submits an application to become an anchor, shaped like the family
 * application. The KKApplyForActor given to the constructor is turned into the URL by
 * HttpRequestFormer.getActorApplyUrl, and a plain RcParser reads the reply.
 */
package com.galmeto.meshow.push.apply.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.KKApplyForActor;

/**
 * 提交申请成为主播申请表
 */

public class ApplyForActorReq extends HttpTaskWithErrorToast<RcParser> {

    private KKApplyForActor actor;

    public ApplyForActorReq(Context context, IHttpCallback<RcParser> callback, KKApplyForActor actor) {
        super(context, callback);
        this.actor = actor;
    }

    /**
     * Hands the base class the result codes 0, 2050209 and 1200005, building a new array on each
     * call so a caller that changes it affects nothing here.
     */
    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 2050209L, 1200005L};
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getActorApplyUrl(actor);
    }

    @Override
    public int getRequestType() {
        return 50001020;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
