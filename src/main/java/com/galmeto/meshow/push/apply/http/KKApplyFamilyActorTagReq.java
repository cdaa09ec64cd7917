/*
 * Builds a request with no parameters. Its URL comes from HttpRequestFormer.getLiveStatusUrl and
 * its reply is read by a plain RcParser, while the context and callback go straight to
 * HttpTaskWithErrorToast.
 */
package com.galmeto.meshow.push.apply.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class KKApplyFamilyActorTagReq extends HttpTaskWithErrorToast<RcParser> {

    public KKApplyFamilyActorTagReq(Context context, IHttpCallback<RcParser> callback) {
        super(context, callback);
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getLiveStatusUrl();
    }

    @Override
    public int getRequestType() {
        return 50001015;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
