/*
 * Asks for the state of one news item: getUrl builds the address from newsId via HtmlRequestFormer
 * and NewsStateParser reads the reply. The two constructors differ only in whether a Context
 * reaches the superclass.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.NewsStateParser;

public class GetStateByNewIdReq extends HttpTaskWithErrorToast<NewsStateParser> {

    String newsId;

    public GetStateByNewIdReq(Context context, String newsId, IHttpCallback<NewsStateParser> callback) {
        super(context, callback);
        this.newsId = newsId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetStateByNewIdReq that = (GetStateByNewIdReq) o;

        // Null-safe: two requests whose newsId is null and whose base state is equal compare
        // equal.
        return newsId != null ? newsId.equals(that.newsId) : that.newsId == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the standard 31-multiplier fold; a null newsId adds 0, which keeps it consistent
        // with equals treating two nulls as equal.
        result = 31 * result + (newsId != null ? newsId.hashCode() : 0);
        return result;
    }

    @Override
    public NewsStateParser createParser() {
        return new NewsStateParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getNewsStatusUrl(newsId);
    }

    /**
     * Context-free variant; both constructors set newsId, the only field that equals and hashCode
     * add to the base state.
     */
    public GetStateByNewIdReq(String newsId, IHttpCallback<NewsStateParser> callback) {
        super(callback);
        this.newsId = newsId;
    }

    @Override
    public int getRequestType() {
        return 20006025;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
