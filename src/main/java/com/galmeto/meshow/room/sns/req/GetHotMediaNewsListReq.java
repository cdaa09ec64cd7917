/*
 * Fetches a list of hot media news and parses it with HotMediaNewListParser. It holds no fields of
 * its own, so every instance builds the same URL from HtmlRequestFormer.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.HotMediaNewListParser;

public class GetHotMediaNewsListReq extends HttpTaskWithErrorToast {

    public GetHotMediaNewsListReq(Context context, IHttpCallback<HotMediaNewListParser> callback) {
        super(context, callback);
    }

    @Override
    public Parser createParser() {
        return new HotMediaNewListParser();
    }

    @Override
    public String getUrl() {
        // No per-instance input reaches the URL, so each call yields the same address.
        return HtmlRequestFormer.getRecentVisitUrl();
    }

    @Override
    public int getRequestType() {
        // Fixed request-type code, returned unchanged.
        return 20000402;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
