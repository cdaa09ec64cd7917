/*
 * Requests one page of fans for an actor. actorId, countPerPage and pageIndex are HttpParam fields
 * set once in the constructor, the path points at the fan-actor rank list on the HTTP_SERVER_SG
 * server, and the reply is read into FanRankListData. Its shape matches GetFanRankListReq except
 * for the extra actorId and the path.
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

public class GetFanActorUserReq extends HttpTaskV2ErrorToast<ObjectValueParser<FanRankListData>> {

    @HttpParam
    private long actorId;
    @HttpParam
    private int countPerPage;
    @HttpParam
    private int pageIndex;

    public GetFanActorUserReq(Context context, long actorId, int countPerPage, int pageIndex, IHttpCallback<ObjectValueParser<FanRankListData>> callback) {
        super(context, callback);
        // Values are stored as given; nothing here checks for a zero or negative page size or
        // index.
        this.actorId = actorId;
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
        // Parent errors are registered first, then the fan-group set on the same builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerFansGroupErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/getFanActorUserRank";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
