/*
 * Fetches a page for a user through HtmlRequestFormer.getRoomPageUrl and parses it with
 * RoomParser. There are two constructors: one takes a callback, the other passes only the context
 * to the superclass. Both store the same int userId that getUrl reads.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetUserFollowsReq extends HttpTaskWithErrorToast<RoomParser> {

    private int userId;

    /**
     * Calls the context-only superclass constructor; the form that takes a callback appears
     * further down.
     */
    public GetUserFollowsReq(Context context, int userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getRoomPageUrl(userId);
    }

    public GetUserFollowsReq(Context context, int userId, IHttpCallback<RoomParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public int getRequestType() {
        return 10003003;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
