/*
 * Requests a page of the overall fan ranking with no actor or user filter; only countPerPage and
 * pageIndex are HttpParam fields. It shares its server, its FanRankListData result type and its
 * fan-group error setup with GetFanActorUserReq, so both callbacks receive the same data type.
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
import com.galmeto.meshow.room.struct.FanRankListData;

public class GetFanRankListReq extends HttpTaskV2ErrorToast<ObjectValueParser<FanRankListData>> {

    @HttpParam
    private int countPerPage;
    @HttpParam
    private int pageIndex;

    /**
     * Page size and index are kept as passed, with no check on zero or negative values; a new
     * instance is needed for each page.
     */
    public GetFanRankListReq(Context context, int countPerPage, int pageIndex, IHttpCallback<ObjectValueParser<FanRankListData>> callback) {
        super(context, callback);
        this.countPerPage = countPerPage;
        this.pageIndex = pageIndex;
    }

    @Override
    public ObjectValueParser<FanRankListData> createParser() {
        return new ObjectValueParser<FanRankListData>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // The parent's errors are kept, and the fan-group ones are added after them.
        super.configureErrors(builder);
        ErrorFactoryV2.registerFansGroupErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/getFanRankList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
