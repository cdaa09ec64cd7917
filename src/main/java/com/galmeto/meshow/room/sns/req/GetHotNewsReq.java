/*
 * Pages through news lists by type. Callers pick a type through the two static factories, and each
 * instance keeps type, page and pageSize, which feed both the URL from
 * HtmlRequestFormer.getNewsByTypeUrl and the equality check. Replies are parsed by
 * HotNewsListParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.HotNewsListParser;

public class GetHotNewsReq extends HttpTaskWithErrorToast {

    /**
     * Values handed to the constructor as the type: 1 here and 0 on the next line.
     */
    static int defaultType = 1;
    static int primaryType = 0;

    /**
     * Final, unlike page and pageSize, so the type chosen by a factory stays fixed for the life of
     * the task.
     */
    private final int type;
    int page;
    int pageSize;

    /**
     * Private, so instances come only from the two factories below, which pass the same page and
     * pageSize and differ only in the type value they supply.
     */
    private GetHotNewsReq(Context context, int type, int page, int pageSize, IHttpCallback<HotNewsListParser> callback) {
        super(context, callback);
        this.type = type;
        this.page = page;
        this.pageSize = pageSize;
    }

    public static GetHotNewsReq ofPrimaryType(Context context, int page, int pageSize, IHttpCallback<HotNewsListParser> callback) {
        return new GetHotNewsReq(context, defaultType, page, pageSize, callback);
    }

    public static GetHotNewsReq ofDefaultType(Context context, int page, int pageSize, IHttpCallback<HotNewsListParser> callback) {
        return new GetHotNewsReq(context, primaryType, page, pageSize, callback);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetHotNewsReq that = (GetHotNewsReq) o;

        // Page, type and pageSize are compared here after the parent check.
        if (page != that.page) return false;
        if (type != that.type) return false;
        return pageSize == that.pageSize;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + type;
        result = 31 * result + page;
        result = 31 * result + pageSize;
        // Folds the three ints into the parent hash in the same order they are listed. For
        // example, with parent hash h, type 1, page 2 and pageSize 20, the result is
        // ((h*31+1)*31+2)*31+20.
        return result;
    }

    @Override
    public Parser createParser() {
        return new HotNewsListParser();
    }

    @Override
    public String getUrl() {
        // The argument order here is page, pageSize, type, which differs from the field order.
        return HtmlRequestFormer.getNewsByTypeUrl(page, pageSize, type);
    }

    @Override
    public int getRequestType() {
        return 20006022;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
