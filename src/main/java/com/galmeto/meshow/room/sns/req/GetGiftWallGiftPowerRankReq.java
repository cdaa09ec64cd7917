/*
 * Fetches the rank for one gift on an actor's gift wall, sending actorId and giftId as HttpParam
 * fields and reading the reply with a DataValueParser typed to GiftWallPowerRankInfo. It overrides
 * neither getBaseUrl nor configureErrors, so both come from the parent.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.GiftWallPowerRankInfo;

public class GetGiftWallGiftPowerRankReq extends HttpTaskV2ErrorToast<DataValueParser<GiftWallPowerRankInfo>> {

    @HttpParam
    private long actorId;
    @HttpParam
    private int giftId;

    public GetGiftWallGiftPowerRankReq(Context context, long actorId, int giftId, IHttpCallback<DataValueParser<GiftWallPowerRankInfo>> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.giftId = giftId;
    }

    @Override
    public DataValueParser<GiftWallPowerRankInfo> createParser() {
        return new DataValueParser<GiftWallPowerRankInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/actorApi/giftWall/getActorGiftCountApiRank";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * This is the only request here that overrides getNormalParamFlags, replacing the parent's
     * value with 16.
     */
    @Override
    public int getNormalParamFlags() {
        return 16;
    }
}
