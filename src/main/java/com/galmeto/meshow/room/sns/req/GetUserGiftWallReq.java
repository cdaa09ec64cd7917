/*
 * Fetches a user's gift wall as GiftWallInfo through an EHParser. targetUserId is the only
 * @HttpParam field. There is no getBaseUrl() override, so this path is resolved against the base
 * task's default server.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import android.content.Context;
import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.room.struct.GiftWallInfo;

/**
 * 获取用户礼物墙
 *
 */
public class GetUserGiftWallReq extends HttpTaskV2ErrorToast<EHParser<GiftWallInfo>> {
    @HttpParam
    private long targetUserId;

    public GetUserGiftWallReq(Context context, long targetUserId, IHttpCallback<EHParser<GiftWallInfo>> callback) {
        super(context, callback);
        this.targetUserId = targetUserId;
    }

    @Override
    public EHParser<GiftWallInfo> createParser() {
        // The anonymous subclass keeps GiftWallInfo as a type argument that can be read by
        // reflection.
        return new EHParser<GiftWallInfo>(){};
    }

    @Override
    protected String getPath() {
        return "/user/gift/userGiftList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
