/*
 * Reads gift wall scroll-bar data for one actor into GiftWallTopInfo; the base URL comes from the
 * superclass.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.room.struct.GiftWallTopInfo;

public class GetTopGiftWallInfoReq extends HttpTaskV2ErrorToast<DataValueParser<GiftWallTopInfo>> {

    /**
     * No constructor sets this public field, so it holds 0 unless the caller assigns it before the
     * request is built.
     */
    @HttpParam
    public long actorId;

    @Override
    public DataValueParser<GiftWallTopInfo> createParser() {
        return new DataValueParser<GiftWallTopInfo>() {};
    }

    @Override
    protected String getPath() {
        return "/actorApi/giftWall/giftWallScrollBar";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
