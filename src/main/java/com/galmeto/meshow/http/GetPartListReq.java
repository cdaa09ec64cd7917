/*
 * Fetches a list through the URL from HtmlRequestFormer.getFamilyStatusUrl and hands the reply to
 * GetPartListParser. It holds no request fields and passes no arguments to the URL builder.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.http.parser.GetPartListParser;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetPartListReq extends HttpTaskWithErrorToast<GetPartListParser> {

    public GetPartListReq(Context context, IHttpCallback<GetPartListParser> callback) {
        super(context, callback);
    }

    @Override
    public GetPartListParser createParser() {
        // Returns a new parser on each call, so no parser instance is reused between calls.
        return new GetPartListParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFamilyStatusUrl();
    }

    @Override
    public int getRequestType() {
        return 51070301;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
