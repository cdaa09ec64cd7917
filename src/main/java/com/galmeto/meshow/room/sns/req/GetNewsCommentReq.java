/*
 * Requests one page of comments for a news item and parses them with NewsCommentListParser. The
 * news id, page index and page size feed both the URL from HtmlRequestFormer and equals/hashCode.
 * Because of that, requests for different pages of the same item stay distinct.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.NewsCommentListParser;

/**
 * 获取动态的所有评论
 */
public class GetNewsCommentReq extends HttpTaskWithErrorToast {
    long newsId;
    int pageIndex;
    int countPerPage;

    public GetNewsCommentReq(Context context, long newsId, int pageIndex, int countPerPage, IHttpCallback<NewsCommentListParser> callback) {
        super(context, callback);
        this.newsId = newsId;
        this.pageIndex = pageIndex;
        this.countPerPage = countPerPage;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetNewsCommentReq that = (GetNewsCommentReq) o;

        if (newsId != that.newsId) return false;
        if (pageIndex != that.pageIndex) return false;
        return countPerPage == that.countPerPage;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XOR-ing its halves; for newsId = 2^32 + 1 the halves
        // 1 and 1 cancel, so the term is 0.
        result = 31 * result + (int) (newsId ^ (newsId >>> 32));
        result = 31 * result + pageIndex;
        result = 31 * result + countPerPage;
        return result;
    }

    @Override
    public int getRequestType() {
        return 20006007;
    }

    @Override
    public long[] getSilentCodes() {
        // The base class reads this list of result codes; 0 is listed together with 6070005.
        return new long[]{0, 6070005};
    }

    @Override
    public Parser createParser() {
        // The class extends the raw HttpTaskWithErrorToast, so the compiler does not check this
        // parser against the NewsCommentListParser callback type; keep the two in step.
        return new NewsCommentListParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getNewsCommentsUrl(newsId, pageIndex, countPerPage);
    }
}
