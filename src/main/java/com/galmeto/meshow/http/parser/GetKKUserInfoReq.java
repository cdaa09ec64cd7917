/*
 * Requests the score, nickname and portrait data read by GetKKPlayInfoParser, using the URL from
 * HtmlRequestFormer.getFamilyCheckUrl. The request is marked repeatable, and the superclass gets
 * the Context and callback for its error handling.
 */
package com.galmeto.meshow.http.parser;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetKKUserInfoReq extends HttpTaskWithErrorToast<GetKKPlayInfoParser> {

    public GetKKUserInfoReq(Context context, IHttpCallback<GetKKPlayInfoParser> callback) {
        super(context, callback);
    }

    @Override
    public GetKKPlayInfoParser createParser() {
        return new GetKKPlayInfoParser();
    }

    @Override
    public String getUrl() {
        // No value from this class goes into the URL; the builder supplies the whole address.
        return HtmlRequestFormer.getFamilyCheckUrl();
    }

    @Override
    public int getRequestType() {
        return 51070302;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
