/*
 * Requests one page of the song ranking from the sortlive pageSortLiveRank endpoint on the
 * HTTP_SERVER_SG server and parses it into SongRankListData. Paging and the ranking selector are
 * parameter fields set once in the constructor. Song-rob error codes are registered after the base
 * errors, and getNormalParamFlags is not overridden, so the parent's default flags apply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.SongRankListData;

/**
 * 点唱+点唱排行榜
 */

public class PageSortLiveRankReq extends HttpTaskV2ErrorToast<ObjectValueParser<SongRankListData>> {

    @HttpParam
    public int pageIndex;

    @HttpParam
    public int pageSize;

    /**
     * Stored without a range check, so a value outside the listed three is kept and passed on as
     * is.
     */
    @HttpParam
    public int type; //0=本周票数排行榜 1=过往2周票数排行榜 2=总榜


    /**
     * type comes after pageSize in the argument list, unlike the field order, so callers must
     * follow this order.
     */
    public PageSortLiveRankReq(Context context, int pageIndex, int pageSize, int type, IHttpCallback<ObjectValueParser<SongRankListData>> callback) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.type = type;
    }

    @Override
    public ObjectValueParser<SongRankListData> createParser() {
        return new ObjectValueParser<SongRankListData>() {

        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Registered after the parent's errors so both sets apply.
        ErrorFactoryV2.registerSongRobErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/sortlive/sortlive/pageSortLiveRank";
    }

    /**
     * Repeatable like every request in this package shown here.
     */
    @Override
    public boolean isRepeatable() {
        return true;
    }

}
