/*
 * Praises a news item by its id. The same id goes both into the URL built by HtmlRequestFormer and
 * into the PraiseParser constructor. There are two constructors: one takes a callback and one
 * takes only a context.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;

public class AddNewsPraiseReq extends HttpTaskWithErrorToast {
    private long newsId;

    public AddNewsPraiseReq(Context context, long newsId, IHttpCallback<PraiseParser> callback) {
        super(context, callback);
        this.newsId = newsId;
    }

    @Override
    public Parser createParser() {
        return new PraiseParser(newsId);
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getNewsShareUrl(newsId);
    }

    /**
     * Use this overload when no callback is needed; only the context reaches the base class, while
     * newsId is set the same way as in the other constructor.
     */
    public AddNewsPraiseReq(Context context, long newsId){
        super(context);
        this.newsId = newsId;
    }

    @Override
    public int getRequestType() {
        return 20006026;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
