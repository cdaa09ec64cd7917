/*
 * Fetches radar data for the signed-in user's live detail, parsed as ActorGrowUpRadarDataInfo. The
 * constructor snapshots the user id and token from CommonSetting into @HttpParam fields.
 * createParser, getBaseUrl and getPath complete the request the same way as the other grow-up
 * advice tasks.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.ActorGrowUpRadarDataInfo;

public class ActorGrowUpGetLiveDataDetailRadarReq extends HttpTaskV2<ObjectValueParser<ActorGrowUpRadarDataInfo>> {

    @HttpParam
    private long userId;
    @HttpParam
    private String token;

    public ActorGrowUpGetLiveDataDetailRadarReq(Context context, IHttpCallback<ObjectValueParser<ActorGrowUpRadarDataInfo>> callback) {
        super(context, callback);
        // Values are read once here, so later login changes do not reach an existing task.
        userId = CommonSetting.getInstance().getUserId();
        token = CommonSetting.getInstance().getToken();
    }

    @Override
    public ObjectValueParser<ActorGrowUpRadarDataInfo> createParser() {
        // The anonymous subclass keeps ActorGrowUpRadarDataInfo readable as the type argument at
        // runtime.
        return new ObjectValueParser<ActorGrowUpRadarDataInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/actorGrowUp/advice/getLiveDataDetailRadar";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
