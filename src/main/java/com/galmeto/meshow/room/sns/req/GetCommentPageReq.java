/*
 * Builds a paged comment search request: the constructor stores a target id, search key, page
 * index and page size, getUrl hands all four to HtmlRequestFormer to form the address, and
 * createParser supplies a fresh UserNewListParser for the response. The fields are package-visible
 * and not final, so getUrl reads whatever values they hold at the moment it is called.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.UserNewListParser;

/**
 * 评论搜索请求
 */
public class GetCommentPageReq extends HttpTaskWithErrorToast {

    String commentKey;
    int pageIndex, pageSize;
    int targetId;

    public GetCommentPageReq(Context context, int targetId, String commentKey, int pageIndex, int pageSize, IHttpCallback<UserNewListParser> os) {
        super(context, os);
        this.commentKey = commentKey;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.targetId = targetId;
    }

    /**
     *	是否可以并行执行
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * Two requests match when the superclass agrees and page index, page size and key all match;
     * the key comparison is null-safe, so two null keys count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetCommentPageReq that = (GetCommentPageReq) o;

        if (pageIndex != that.pageIndex) return false;
        if (pageSize != that.pageSize) return false;
        return commentKey != null ? commentKey.equals(that.commentKey) : that.commentKey == null;

    }

    /**
     * Folds the same fields that equals checks, with a null key adding 0, so equal requests hash
     * alike; e.g. super hash h, null key, page 2, size 10 gives 31h, then 961h+2, then 29791h+72.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (commentKey != null ? commentKey.hashCode() : 0);
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        return result;
    }

    @Override
    public Parser createParser() {
        return new UserNewListParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getNewsSearchUrl(targetId, commentKey, pageIndex, pageSize);
    }

    @Override
    public int getRequestType() {
        return 20006024;
    }

}
