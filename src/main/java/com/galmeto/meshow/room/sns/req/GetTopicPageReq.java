/*
 * Loads one page of a topic's news list: the fields feed HtmlRequestFormer.getTopicNewsListUrl,
 * TopicPageParser reads the reply, and equals and hashCode let two requests for the same page
 * compare equal. There are two constructors; the shorter one leaves mode at its default of 0.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.TopicPageParser;

/**
 * Uses the raw HttpTaskWithErrorToast type, so createParser returns a plain Parser even though the
 * callbacks are typed for TopicPageParser.
 */
public class GetTopicPageReq extends HttpTaskWithErrorToast {

    int topicType;

    long topicId;

    int pageIndex;

    int pageSize;

    /**
     * Stays 0 when the six-argument constructor is used, yet it still takes part in equals,
     * hashCode and the URL.
     */
    int mode;

    public GetTopicPageReq(Context context, int topicType, long topicId, int pageIndex, int pageSize, IHttpCallback<TopicPageParser> callback) {
        super(context, callback);
        this.topicType = topicType;
        this.topicId = topicId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    /**
     * Compares the superclass state first, then type, id, page index, page size and mode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetTopicPageReq that = (GetTopicPageReq) o;

        if (topicType != that.topicType) return false;
        if (topicId != that.topicId) return false;
        if (pageIndex != that.pageIndex) return false;
        if (pageSize != that.pageSize) return false;
        return mode == that.mode;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + topicType;
        // Folds the 64-bit id into an int by XORing its two halves; for topicId 0x100000002 that
        // gives 0x100000002 ^ 0x1 = 0x100000003, which casts to 3.
        result = 31 * result + (int) (topicId ^ (topicId >>> 32));
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        result = 31 * result + mode;
        return result;
    }

    @Override
    public long[] getSilentCodes() {
        // Replaces the base list with exactly these two codes.
        return new long[] { 0, 6230002 };
    }

    @Override
    public Parser createParser() {
        return new TopicPageParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getTopicNewsListUrl(topicType, topicId, pageIndex, pageSize, mode);
    }




    public GetTopicPageReq(Context context, int topicType, long topicId, int pageIndex, int pageSize, int mode, IHttpCallback<TopicPageParser> callback) {
        super(context, callback);
        this.topicType = topicType;
        this.topicId = topicId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.mode = mode;
    }

    @Override
    public int getRequestType() {
        return 20006023;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
