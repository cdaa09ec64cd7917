/*
 * Fetches a page of recommended rooms, parsed by RoomParser. The URL is built from the page index,
 * page size, recommendation type, style and refresh flag. There are two constructors. The one
 * without the refresh argument leaves refresh false, the Java default for boolean fields. The
 * request is marked repeatable.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetRecommendReq extends HttpTaskWithErrorToast<RoomParser> {

    private int pageIndex;
    private int pageSize;
    private int recType;
    private int recStyle;
    private boolean refresh;

    public GetRecommendReq(Context context, IHttpCallback<RoomParser> callback, int pageIndex, int pageSize, int recType, int recStyle, boolean refresh) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.recType = recType;
        this.recStyle = recStyle;
        this.refresh = refresh;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        // All five values go to getRoomListUrl, including refresh, which stays false when the
        // shorter constructor was used.
        return HtmlRequestFormer.getRoomListUrl(pageIndex, pageSize, recType, recStyle, refresh);
    }

    /**
     * refresh is not assigned here, so URLs from this request always carry false.
     */
    public GetRecommendReq(Context context, IHttpCallback<RoomParser> callback, int pageIndex, int pageSize, int recType, int recStyle) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.recType = recType;
        this.recStyle = recStyle;
    }

    @Override
    public int getRequestType() {
        return 55000002;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
