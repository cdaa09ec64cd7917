/*
 * Fetches a page of rooms for one family and parses them with a RoomParser. familyId is a long and
 * all three values are final, so the URL that getUrl builds through HtmlRequestFormer is the same
 * on every call. The class extends the plain HttpTask and defines no equals or hashCode of its
 * own.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetFamilyRecommendRoomsReq extends HttpTask<RoomParser> {

    private final long familyId;
    private final int pageIndex;
    private final int pageSize;

    public GetFamilyRecommendRoomsReq(Context context, long familyId, int pageIndex, int pageSize, IHttpCallback<RoomParser> os) {
        super(context, os);
        this.familyId = familyId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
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
        return HtmlRequestFormer.getFamilyMembersUrl(familyId, pageIndex, pageSize);
    }

    @Override
    public int getRequestType() {
        return 51070107;
    }

}
