/*
 * Pages through an actor's fan-club members. actorId, countPerPage and pageIndex are HttpParam
 * fields sent to the member-list path on the HTTP_SERVER_SG server, and the reply is parsed into
 * FanClubMemberData. The constructor is the only place these private fields are set, so each page
 * needs a new request object.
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
import com.galmeto.meshow.room.struct.FanClubMemberData;

public class GetFanClubMemberListReq extends HttpTaskV2ErrorToast<ObjectValueParser<FanClubMemberData>> {

    @HttpParam
    private long actorId;
    @HttpParam
    private int countPerPage;
    @HttpParam
    private int pageIndex;

    public GetFanClubMemberListReq(Context context, long actorId, int countPerPage, int pageIndex, IHttpCallback<ObjectValueParser<FanClubMemberData>> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.countPerPage = countPerPage;
        this.pageIndex = pageIndex;
    }

    @Override
    public ObjectValueParser<FanClubMemberData> createParser() {
        // The trailing braces create an anonymous subclass, so FanClubMemberData survives erasure
        // in its generic superclass.
        return new ObjectValueParser<FanClubMemberData>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // super runs first, keeping the parent's errors before the fan-group ones are added.
        super.configureErrors(builder);
        ErrorFactoryV2.registerFansGroupErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/fanApi/kkFanClub/getFanClubMemberDTOList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
