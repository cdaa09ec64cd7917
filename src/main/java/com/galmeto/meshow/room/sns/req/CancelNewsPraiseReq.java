/*
 * Withdraws a praise on a news item. The URL comes from HtmlRequestFormer.getNewsFavoriteUrl, and
 * the reply goes to a PraiseParser built with the same newsId. The class extends the raw
 * HttpTaskWithErrorToast type, so the compiler does not check the parser type.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.PraiseParser;

public class CancelNewsPraiseReq extends HttpTaskWithErrorToast {

    public CancelNewsPraiseReq(Context context, long newsId) {
        super(context);
        this.newsId = newsId;
    }

    private long newsId;

    @Override
    public Parser createParser() {
        return new PraiseParser(newsId);
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getNewsFavoriteUrl(newsId);
    }

    @Override
    public int getRequestType() {
        return 20006027;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
