/*
 * Fetches one page of a user's followed rooms through the older HttpTask base, without the
 * error-toast layer. userId and page feed both the URL and equality. The request type is reused
 * inside the URL. There is no isRepeatable override here, so the parent's default applies.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetMyFollowsReq extends HttpTask<RoomParser> {

    private long userId;
    private int page;
    /**
     * Takes no Context and passes only the callback to super.
     */
    public GetMyFollowsReq(long userId, int page, IHttpCallback<RoomParser> callback) {
        super(callback);
        this.userId = userId;
        this.page = page;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetMyFollowsReq that = (GetMyFollowsReq) o;

        // Both fields must match, after the parent check, for two tasks to be equal.
        if (userId != that.userId) return false;
        return page == that.page;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The long userId is folded by XOR of its halves before being combined. For example,
        // userId 5 with page 2 on parent hash h gives (h*31+5)*31+2.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + page;
        return result;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        // The URL is built from getRequestType(), so changing the returned code also changes the
        // address.
        return HtmlRequestFormer.getDynamicFuncUrl(getRequestType(), userId, page);
    }

    @Override
    public int getRequestType() {
        // Fixed request-type code. It is read by getUrl as well as returned.
        return 10003003;
    }
}
