/*
 * Requests lottery records of the preferential gift bag for a room from HTTP_SERVER_SG, with a
 * count and a recharge type, and parses them as a list of OneMoneyGiftLotteryInfo. It extends
 * HttpTaskV2 directly rather than HttpTaskV2ErrorToast.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.OneMoneyGiftLotteryInfo;

/**
 * 获取抽奖记录
 */
public class GetOneMoneyGiftLotteryListReq extends HttpTaskV2<DataListParser<OneMoneyGiftLotteryInfo>> {

    @HttpParam
    private int rechargeType;
    @HttpParam
    private int count;
    @HttpParam
    private long roomId;

    /**
     * Arguments arrive as roomId, count, requestType, and requestType is stored as rechargeType.
     * count and requestType are both int, so a swapped call still compiles.
     */
    public GetOneMoneyGiftLotteryListReq(Context context, long roomId, int count, int requestType, IHttpCallback<DataListParser<OneMoneyGiftLotteryInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.rechargeType = requestType;
        this.count = count;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/rechargeApi/preferentialGiftBag/getLotteryRecord";
    }

    @Override
    public DataListParser<OneMoneyGiftLotteryInfo> createParser() {
        return new DataListParser<OneMoneyGiftLotteryInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }
}
