/*
 * Fetches the fan list for one team PK, identified by teamPkId, from the SG server's pkApi path
 * and parses it into a TeamPKFansDataInfo. It overrides neither the error mappings nor the
 * normal-parameter flags, so the base task's defaults hold for both.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.TeamPKFansDataInfo;

/**
 * 团战粉丝接口
 */
public class TeamPKFansReq extends HttpTaskV2ErrorToast<ObjectValueParser<TeamPKFansDataInfo>> {

    @HttpParam
    public long teamPkId;

    public TeamPKFansReq(Context context, long teamPkId, IHttpCallback<ObjectValueParser<TeamPKFansDataInfo>> callback) {
        super(context, callback);
        this.teamPkId = teamPkId;
    }

    @Override
    public ObjectValueParser<TeamPKFansDataInfo> createParser() {
        // The empty anonymous subclass keeps TeamPKFansDataInfo in its generic superclass
        // signature, which a plain instance would lose to erasure.
        return new ObjectValueParser<TeamPKFansDataInfo>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/pkApi/team/listTeamFans";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
