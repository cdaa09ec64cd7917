/*
 * Sends a gift in a room as a POST to /roomApi/normal/gift/consume, with user id and token added
 * and the reply parsed into BooleanData. There is no constructor: callers fill the public
 * @HttpParam fields before submitting, and any field left unset keeps its Java default of 0 or
 * false.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.struct.BooleanData;

public class SendGiftReq extends HttpTaskV2ErrorToast<ObjectValueParser<BooleanData>> {

    @HttpParam
    public long userLevelHistId;

    @HttpParam
    public boolean dayHalfConsumeAccept;

    /**
     * 是否同意当月半庫消耗
     */
    @HttpParam
    public boolean monthHalfConsumeAccept;

    /**
     * 使用货币的类型
     */
    @HttpParam
    public int moneyType;

    /**
     * 目标用户id列表
     */
    @HttpParam
    public String actorIds;

    /**
     * 房间id
     */
    @HttpParam
    public long roomId;

    /**
     * 礼物id
     */
    @HttpParam
    public int giftId;

    @HttpParam
    public int storeHouseCount;

    /**
     * 礼物数量
     */
    @HttpParam
    public int giftCount;

    @Override
    public ObjectValueParser<BooleanData> createParser() {
        return new ObjectValueParser<BooleanData>() {
        };
    }

    @Override
    public void configureErrors(ErrorBuilder builder) {
        // The base errors are registered first and the gift-specific ones are added after, through
        // ErrorFactoryV2.registerGiftErrors.
        super.configureErrors(builder);
        ErrorFactoryV2.registerGiftErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/roomApi/normal/gift/consume";
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
