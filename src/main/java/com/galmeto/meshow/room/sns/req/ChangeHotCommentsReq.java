/*
 * Fetches from the URL that HtmlRequestFormer.getNewsCategoryUrl returns, tagged with request type
 * 20006020. The reply goes to a HotCommentsParser, the same type the callback is declared for.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.HotCommentsParser;

/**
 * Extends the raw HttpTask, which is why createParser is declared with the general Parser return
 * type.
 */
public class ChangeHotCommentsReq extends HttpTask {

    /**
     * The request takes no input besides the callback, because the URL alone defines it.
     */
    public ChangeHotCommentsReq(Context context, IHttpCallback<HotCommentsParser> callback) {
        super(context, callback);
    }

    @Override
    public Parser createParser() {
        return new HotCommentsParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getNewsCategoryUrl();
    }

    @Override
    public int getRequestType() {
        return 20006020;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
