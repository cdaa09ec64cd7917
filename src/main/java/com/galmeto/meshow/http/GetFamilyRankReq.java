/*
 * Requests one page of a family ranking, chosen by rankType, from the URL built by
 * HtmlRequestFormer.getFamilyRankUrl. The response goes to a RoomParser. Unlike the toast
 * variants, this class extends HttpTask directly.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetFamilyRankReq extends HttpTask<RoomParser> {

    /**
     * Passed unchanged, together with the page index and size, to getFamilyRankUrl.
     */
    int rankType;
    int pageIndex;
    int pageSize;

    public GetFamilyRankReq(Context ctx, int rankType, int pageIndex, int pageSize, IHttpCallback<RoomParser> cb) {
        super(ctx, cb);
        this.rankType = rankType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public RoomParser createParser() {
        return new RoomParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFamilyRankUrl(rankType, pageIndex, pageSize);
    }

    @Override
    public int getRequestType() {
        return 10008003;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
