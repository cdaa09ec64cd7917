/*
 * Fetches an actor's gift wall collection info for the given actorId and parses the data section
 * into a GiftWallRewardDetailInfo. The base URL, the error set and the parameter flags are not
 * overridden, so they come from HttpTaskV2ErrorToast.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.GiftWallRewardDetailInfo;

public class GetActorGiftWallDetailReq extends HttpTaskV2ErrorToast<DataValueParser<GiftWallRewardDetailInfo>> {
    /**
     * Sent as a request parameter; being public, it can be reassigned after construction.
     */
    @HttpParam
    public long actorId;

    public GetActorGiftWallDetailReq(Context context, long actorId, IHttpCallback<DataValueParser<GiftWallRewardDetailInfo>> callback) {
        super(context, callback);
        this.actorId = actorId;
    }

    @Override
    public DataValueParser<GiftWallRewardDetailInfo> createParser() {
        return new DataValueParser<GiftWallRewardDetailInfo>() {};
    }

    @Override
    protected String getPath() {
        return "/actorApi/giftWall/getActorCollectionInfo";
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }
}
