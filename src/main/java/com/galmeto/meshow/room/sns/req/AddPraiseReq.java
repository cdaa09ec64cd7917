/*
 * Sends a praise request for one news id. The URL is built by HtmlRequestFormer from that id, and
 * the reply is parsed by AddPraiseParser. Equality adds the news id to the inherited comparison.
 * Two constructors allow the request to be made with or without a callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.AddPraiseParser;

public class AddPraiseReq extends HttpTaskWithErrorToast {

    long newsId;

    public AddPraiseReq(Context context, long newsId, IHttpCallback<AddPraiseParser> callback) {
        super(context, callback);
        this.newsId = newsId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        AddPraiseReq that = (AddPraiseReq) o;

        return newsId == that.newsId;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For example, newsId 7 has no high bits, so the fold leaves 7, which is added after
        // super's hash is multiplied by 31.
        result = 31 * result + (int) (newsId ^ (newsId >>> 32));
        return result;
    }

    @Override
    public Parser createParser() {
        return new AddPraiseParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getCommentReplyUrl(newsId);
    }

    /**
     * Callback-free overload: only the context goes to super, and the news id is stored the same
     * way as in the other constructor.
     */
    public AddPraiseReq(Context context, long newsId) {
        super(context);
        this.newsId = newsId;
    }

    @Override
    public int getRequestType() {
        return 20006019;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
