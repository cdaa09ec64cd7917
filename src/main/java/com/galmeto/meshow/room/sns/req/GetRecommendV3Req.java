/*
 * Fetches a page of recommended rooms through getFamilyPageUrl and parses the reply with
 * RecRoomParser. There are two constructors. The one without a Context also takes no refresh
 * argument and leaves refresh false. Caching is allowed only for the first page of recommendation
 * type 0.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.RecRoomParser;

public class GetRecommendV3Req extends HttpTaskWithErrorToast<RecRoomParser> {

    private int pageIndex;
    private int pageSize;
    private boolean refresh;
    private int recType;

    /**
     * refresh is not assigned here, so it stays false.
     */
    public GetRecommendV3Req(IHttpCallback<RecRoomParser> callback, int pageIndex, int pageSize, int recType) {
        super(callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.recType = recType;
    }

    @Override
    public boolean isCacheable() {
        // recType 0 with pageIndex 1, or 0, is cacheable; recType 0 with pageIndex 2, or recType 3
        // with pageIndex 1, is not.
        return recType == 0 && pageIndex <= 1;
    }

    @Override
    public RecRoomParser createParser() {
        return new RecRoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFamilyPageUrl(pageIndex, pageSize, refresh, recType);
    }

    public GetRecommendV3Req(Context context, IHttpCallback<RecRoomParser> callback, int pageIndex, int pageSize, boolean refresh, int recType) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.refresh = refresh;
        this.recType = recType;
    }

    @Override
    public int getRequestType() {
        return 51070109;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
