/*
 * Fetches the user's last-read time from a URL that HtmlRequestFormer.getMessageCountByTypeUrl
 * builds for the given userId, and parses it with UserLastReadTimeParser. The class extends the
 * base task without a type argument, so createParser() returns a plain Parser while the callback
 * is typed to UserLastReadTimeParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.UserLastReadTimeParser;

public class GetUserLastReadTimeReq extends HttpTaskWithErrorToast {
    private int userId;

    public GetUserLastReadTimeReq(Context context, int userId, IHttpCallback<UserLastReadTimeParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public Parser createParser() {
        return new UserLastReadTimeParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getMessageCountByTypeUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 50006103;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
