/*
 * Describes one repeatable HTTP request for a room list tied to a user. The URL comes from
 * HtmlRequestFormer.getUserBatchUrl with the stored userId, and a new RoomParser reads the reply.
 * The result goes back through the IHttpCallback that is passed in. equals and hashCode add userId
 * to the superclass versions, so two tasks for the same user compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetUserViewedRoomsReq extends HttpTask<RoomParser> {

    private String userId;

    /**
     * Use this constructor when a Context is at hand; the other one passes only the callback to
     * the superclass.
     */
    public GetUserViewedRoomsReq(Context context, String userId, IHttpCallback<RoomParser> httpCallback) {
        super(context, httpCallback);
        this.userId = userId;
    }

    public GetUserViewedRoomsReq(String userId, IHttpCallback<RoomParser> httpCallback) {
        super(httpCallback);
        this.userId = userId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserBatchUrl(userId);
    }

    @Override
    public int getRequestType() {
        return 10002033;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetUserViewedRoomsReq that = (GetUserViewedRoomsReq) o;

        // A null userId on both sides counts as equal, and a null on one side only counts as
        // unequal.
        return userId != null ? userId.equals(that.userId) : that.userId == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null userId adds 0, so with super.hashCode() = h the result is 31 * h, which matches
        // the null case in equals.
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }
}
