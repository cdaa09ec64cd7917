/*
 * Requests the gift contributions on the winning list during a PK season, for one actor and one
 * season type. Both values are @HttpParam fields sent with the path /pk/winningContributionList on
 * HTTP_SERVER_NEW. No normal-param flags are overridden, so the base class's defaults apply. The
 * parsed ContributionInfo reaches the callback unchanged.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ContributionInfo;

/**
 * 获取赛季期间pk中榜送礼集合
 */
public class GetWinningContributionList extends HttpTaskV2ErrorToast<ObjectValueParser<ContributionInfo>> {

    @HttpParam
    private int seasonType;

    @HttpParam
    private long actorId;

    /**
     * @param seasonType 榜单类型
     * @param actorId    主播ID
     * @param callback   回调
     */
    public GetWinningContributionList(Context context, int seasonType, long actorId, IHttpCallback<ObjectValueParser<ContributionInfo>> callback) {
        super(context, callback);
        this.seasonType = seasonType;
        this.actorId = actorId;
    }

    @Override
    public ObjectValueParser<ContributionInfo> createParser() {
        // The empty anonymous subclass overrides nothing and keeps ContributionInfo as a type
        // argument that can be read at runtime.
        return new ObjectValueParser<ContributionInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/pk/winningContributionList";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
