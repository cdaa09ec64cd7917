/*
 * Fetches a paged list for the given user through HtmlRequestFormer.getPagedFollowUrl and parses
 * it with RoomParser. The constructor stores userId as an int, and getUrl passes it to the URL
 * builder on each call.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetUserFansReq extends HttpTaskWithErrorToast<RoomParser> {

    private int userId;

    public GetUserFansReq(Context context, int userId, IHttpCallback<RoomParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public RoomParser createParser() {
        // Returns a fresh RoomParser on every call.
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getPagedFollowUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 10003004;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
