/*
 * Describes the HTTP request that sends a gift in a private letter. The constructor takes the
 * target user, gift and count; the @HttpParam fields carry the request values, and createParser
 * supplies the IMGiftSendParser that receives the result. The request adds the user id and token,
 * needs a signature and may be repeated.
 */
package com.galmeto.bangim.app.common.gift;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class IMGiftSendReq extends HttpTaskV2<IMGiftSendParser> {

    @HttpParam
    private long toUserId;
    @HttpParam
    private int giftId;
    @HttpParam
    private int giftCount;

    /**
     * Not set by the constructor, so every request sends 0.
     */
    @HttpParam
    int moneyType = 0;

    public IMGiftSendReq(IHttpCallback<IMGiftSendParser> callback, long toUserId, int giftId, int giftCount) {
        super(callback);
        this.toUserId = toUserId;
        this.giftId = giftId;
        this.giftCount = giftCount;
    }

    @Override
    public IMGiftSendParser createParser() {
        return new IMGiftSendParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // Bitwise OR combines both flags, so the user id and token go with each request.
        return NormalParam.USER_ID | NormalParam.TOKEN;
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/profileSecurity/privateLetter/sendPrivateLetterGift";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
