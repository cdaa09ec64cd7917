/*
 * Loads one page of a user's list items, parsed by UserDynamicListParser, from the URL
 * HttpRequestFormer.getOrderRecordUrl builds. The user, page and page size are fixed at
 * construction and drive getUrl, equals and hashCode, so the base task sees two requests as the
 * same only when all three match and super.equals agrees. getSilentCodes gives the base task a set
 * of result codes to treat as silent.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.UserDynamicListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetUserNewsListReq extends HttpTaskWithErrorToast<UserDynamicListParser> {
    private long userId;
    private int page;
    private int pageSize;

    public GetUserNewsListReq(Context context, long userId, int page, int pageSize, IHttpCallback<UserDynamicListParser> cb) {
        super(context, cb);
        this.userId = userId;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike the getClass check in GetShortUrlReq, lets a subclass instance
        // compare equal to this class if the fields match.
        if (!(o instanceof GetUserNewsListReq)) return false;
        if (!super.equals(o)) return false;

        GetUserNewsListReq that = (GetUserNewsListReq) o;

        if (userId != that.userId) return false;
        if (page != that.page) return false;
        return pageSize == that.pageSize;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits the way Long.hashCode does. For example, userId = 2^32
        // + 5 gives (2^32 + 5) ^ 1 = 2^32 + 4, which the int cast reduces to 4.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + page;
        result = 31 * result + pageSize;
        return result;
    }

    @Override
    public long[] getSilentCodes() {
        // Result codes 0 and 6040102 are passed to the base task as silent codes.
        return new long[]{0L, 6040102L};
    }

    @Override
    public UserDynamicListParser createParser() {
        return new UserDynamicListParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getOrderRecordUrl(userId, page, pageSize);
    }

    @Override
    public int getRequestType() {
        return 20006004;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
