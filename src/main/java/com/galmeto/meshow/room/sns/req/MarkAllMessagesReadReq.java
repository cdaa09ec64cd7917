/*
 * Calls the URL from HtmlRequestFormer.getChatUnreadUrl and reads the reply with a
 * UserLastReadTimeParser. The class extends the raw HttpTaskWithErrorToast type.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.UserLastReadTimeParser;

public class MarkAllMessagesReadReq extends HttpTaskWithErrorToast {

    public MarkAllMessagesReadReq(Context context, IHttpCallback<UserLastReadTimeParser> callback) {
        super(context, callback);
    }

    @Override
    public Parser createParser() {
        // Declared to return a plain Parser, but it must build a UserLastReadTimeParser, because
        // the constructor's callback expects that type.
        return new UserLastReadTimeParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getChatUnreadUrl();
    }

    @Override
    public int getRequestType() {
        return 50006105;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
