/*
 * Fetches the marquee banner settings for one gift from /gift/gift/giftActivity on the NEW server,
 * with giftId as its only @HttpParam field, and parses the reply into a GiftBannerInfo.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.room.gift.GiftBannerInfo;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 获取礼物跑马灯配置信息
 */

public class RoomGiftBannerInfoReq extends HttpTaskV2<ObjectValueParser<GiftBannerInfo>>{
    @HttpParam
    private int giftId;

    public RoomGiftBannerInfoReq(Context context, int giftId, IHttpCallback<ObjectValueParser<GiftBannerInfo>> callback) {
        super(context, callback);
        this.giftId = giftId;
    }

    @Override
    public ObjectValueParser<GiftBannerInfo> createParser() {
        // The empty braces create an anonymous subclass, which records GiftBannerInfo as the
        // generic type argument so it can be read back through reflection.
        return new ObjectValueParser<GiftBannerInfo>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/gift/gift/giftActivity";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
