/*
 * Requests gift-wall card info for an actor and reads the reply with a DataValueParser typed to
 * GiftWallMenuInfo.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.room.struct.GiftWallMenuInfo;

public class GetGiftWallMenuInfoReq extends HttpTaskV2ErrorToast<DataValueParser<GiftWallMenuInfo>> {

    /**
     * Public, and no constructor sets it, so callers assign it after creating the request;
     * otherwise it stays 0.
     */
    @HttpParam
    public long actorId;

    @Override
    public DataValueParser<GiftWallMenuInfo> createParser() {
        return new DataValueParser<GiftWallMenuInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/actorApi/giftWall/giftWallCardInfo";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
