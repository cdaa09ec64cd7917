/*
 * Posts a gift consumption for a room. It sends the gift id, money type, counts, level history id
 * and two half-consume acceptance flags as request parameters, together with the user id and token
 * flags. The reply is parsed into a BooleanData object, and gift error codes are registered after
 * the base errors.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.struct.BooleanData;

public class SendGiftReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanData>> {

    @HttpParam
    public long roomId, userLevelHistId;
    @HttpParam
    public int giftId, moneyType, giftCount, storeHouseCount;
    @HttpParam
    public boolean dayHalfConsumeAccept, monthHalfConsumeAccept;
    @HttpParam
    public String actorIds;

    /**
     * There is no Context or callback parameter; the implicit no-argument super constructor is
     * used.
     */
    public SendGiftReq(long roomId, String actorIds, int giftId, int moneyType, int giftCount, int storeHouseCount, long userLevelHistId,
                       boolean dayHalfConsumeAccept, boolean monthHalfConsumeAccept) {
        // Every argument is stored unchanged. actorIds stays a single string, with no splitting or
        // validation here.
        this.roomId = roomId;
        this.actorIds = actorIds;
        this.giftId = giftId;
        this.moneyType = moneyType;
        this.giftCount = giftCount;
        this.storeHouseCount = storeHouseCount;
        this.userLevelHistId = userLevelHistId;

        this.dayHalfConsumeAccept = dayHalfConsumeAccept;
        this.monthHalfConsumeAccept = monthHalfConsumeAccept;
    }

    @Override
    public ObjectValueParser<BooleanData> createParser() {
        return new ObjectValueParser<BooleanData>(){};
    }

    @Override
    protected String getPath() {
        return "/room-interaction-api/normal/gift/consume";
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // super runs first so the base error entries are kept, and registerGiftErrors then adds
        // the gift entries.
        super.configureErrors(builder);
        ErrorFactoryV2.registerGiftErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
