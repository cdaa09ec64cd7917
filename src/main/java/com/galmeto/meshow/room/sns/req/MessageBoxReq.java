/*
 * Fetches one page of message-box entries for a category within a time window. getUrl passes
 * category, page index, page size and start and end times to HtmlRequestFormer.getMessageListUrl,
 * and createParser builds a MessageBoxParser. As with the raw base type, the callback's
 * MessageBoxParser type matches only because createParser builds that class.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.MessageBoxParser;

public class MessageBoxReq extends HttpTaskWithErrorToast {

    int category;
    int pageIndex;
    int pageSize;
    long startTime;
    long endTime;

    public MessageBoxReq(Context context, int category, int pageIndex, int pageSize, long startTime, long endTime
            , IHttpCallback<MessageBoxParser> callback) {
        super(context, callback);
        this.category = category;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public Parser createParser() {
        // Gives the parser the same pageSize that getUrl sends, so both use one value for a page.
        return new MessageBoxParser(pageSize);
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getMessageListUrl(category, pageIndex, pageSize, startTime, endTime);
    }

    @Override
    public int getRequestType() {
        return 50006104;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
