/*
 * Fetches a user's guard list, sized by pageSize, through HtmlRequestFormer.getGuardListUrl and
 * parses it with RoomParser. equals and hashCode extend the superclass versions with userId and
 * pageSize. Two requests match only when both values and the superclass check agree.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetUserGuardListReq extends HttpTaskWithErrorToast<RoomParser> {
    private int userId;
    private int pageSize;

    public GetUserGuardListReq(Context context, IHttpCallback<RoomParser> callback, int userId, int pageSize) {
        super(context, callback);
        this.userId = userId;
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass comparison, an instance of a subclass never equals an instance
        // of this class.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetUserGuardListReq that = (GetUserGuardListReq) o;

        if (userId != that.userId) return false;
        return pageSize == that.pageSize;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: with super.hashCode() of 1, userId 5 and pageSize 20, result goes from 1 to
        // 31+5=36, then to 36*31+20=1136.
        result = 31 * result + userId;
        result = 31 * result + pageSize;
        return result;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getGuardListUrl(userId, pageSize);
    }

    @Override
    public int getRequestType() {
        return 20031010;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
