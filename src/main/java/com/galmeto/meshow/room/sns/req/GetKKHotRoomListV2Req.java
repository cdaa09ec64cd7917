/*
 * Fetches one page of online rooms, with a filter switch and a sort type, and parses the reply
 * with RoomParser. Two constructors fill the fields, and getUrl passes all four to
 * HtmlRequestFormer.getFamilyOnlineUrl.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetKKHotRoomListV2Req extends HttpTaskWithErrorToast<RoomParser>{

    private int page ;
    private int pageSize ;
    /**
     * Only the Context constructor sets this. Otherwise it keeps Java's default of false.
     */
    private boolean filter;
    private int sortType;

    public GetKKHotRoomListV2Req(Context context, IHttpCallback<RoomParser> callback, int page, int pageSize, boolean filter, int sortType) {
        super(context, callback);
        this.page = page;
        this.pageSize = pageSize;
        this.filter = filter;
        this.sortType = sortType;
    }


    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        // Argument order is page, pageSize, filter, sortType, which matches the Context
        // constructor's order.
        return HtmlRequestFormer.getFamilyOnlineUrl(page, pageSize, filter, sortType);
    }

    /**
     * Takes no filter argument, so requests built here send filter as false.
     */
    public GetKKHotRoomListV2Req(IHttpCallback<RoomParser> callback, int page, int pageSize, int sortType) {
        super(callback);
        this.page = page;
        this.pageSize = pageSize;
        this.sortType = sortType;
    }

    @Override
    public int getRequestType() {
        // Fixed request-type code, returned unchanged.
        return 51070110;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
