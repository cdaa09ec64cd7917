/*
 * Fetches a page of a family's rooms, parsed by a RoomParser, with the URL built by
 * HtmlRequestFormer from the family id, page index and page size. All three values are final and
 * take part in equals and hashCode, so two requests for the same family page compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetFamilyRoomsReq extends HttpTaskWithErrorToast<RoomParser> {

    private final int familyId;
    private final int pageIndex;
    private final int pageSize;

    public GetFamilyRoomsReq(Context context, int familyId, int pageIndex, int pageSize, IHttpCallback<RoomParser> os) {
        super(context, os);
        this.familyId = familyId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetFamilyRoomsReq that = (GetFamilyRoomsReq) o;

        if (familyId != that.familyId) return false;
        if (pageIndex != that.pageIndex) return false;
        return pageSize == that.pageSize;

    }

    /**
     * Uses the usual fold with a multiplier of 31; e.g. super hash 0, family 5, page 1, size 20
     * gives 5, then 156, then 4856.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + familyId;
        result = 31 * result + pageIndex;
        result = 31 * result + pageSize;
        return result;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFamilyMemberListUrl(familyId, pageIndex, pageSize);
    }

    @Override
    public int getRequestType() {
        return 10008004;
    }

}
