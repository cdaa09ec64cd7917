/*
 * Request task that fetches bounty info from a URL that takes no arguments, and
 * GetBountyInfoParser reads the reply. The context and callback go to the error-toast parent, and
 * the task returns true from isRepeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.GetBountyInfoParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetBountyInfoReq extends HttpTaskWithErrorToast<GetBountyInfoParser> {

    public GetBountyInfoReq(Context context, IHttpCallback<GetBountyInfoParser> callbackInterf){
        super(context, callbackInterf);
    }

    @Override
    public int getRequestType() {
        return 52050206;
    }

    @Override
    public GetBountyInfoParser createParser() {
        return new GetBountyInfoParser();
    }

    @Override
    public boolean needCheckResult() {
        return true;
    }

    @Override
    public String getUrl() {
        // The URL uses no task state, so every instance asks for the same URL.
        return HttpRequestFormer.getBountyInfoUrl();
    }

    /** Delivered on the main thread: the bonus screen updates its views from the answer. */
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
