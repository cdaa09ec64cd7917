/*
 * Fetches the ranking of users' help points toward an actor's gift wall, parsed by a
 * DataValueParser into GiftWallUserRewardPowerInfo. actorId is the @HttpParam field. Like
 * GetUserGiftWallReq, it keeps the base server.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.GiftWallUserRewardPowerInfo;

/**
 * 获取用户理想值排行
 */
public class GetUserGiftWallRewardPowerRankReq extends HttpTaskV2ErrorToast<DataValueParser<GiftWallUserRewardPowerInfo>> {

    @HttpParam
    private long actorId;

    public GetUserGiftWallRewardPowerRankReq(Context context, long actorId, IHttpCallback<DataValueParser<GiftWallUserRewardPowerInfo>> callback) {
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public DataValueParser<GiftWallUserRewardPowerInfo> createParser() {
        return new DataValueParser<GiftWallUserRewardPowerInfo>(){};
    }

    @Override
    protected String getPath() {
        return "/actorApi/giftWall/getUserHelpActorPointRank";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // This is a raw flags value rather than a combination of NormalParam constants.
        return 16;
    }
}
