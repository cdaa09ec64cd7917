/*
 * Fetches the preferential gift bag package config list for a room and recharge type from
 * HTTP_SERVER_SG, parsed into a list of OneGiftInfo. Both fields are @HttpParam values set once by
 * the constructor, and no common-parameter flags are overridden.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.OneGiftInfo;

/**
 * 获取套餐列表
 */
public class GetOneMoneyGiftConfigReq extends HttpTaskV2ErrorToast<DataListParser<OneGiftInfo>> {

    @HttpParam
    private int rechargeType;
    @HttpParam
    private long roomId;

    public GetOneMoneyGiftConfigReq(Context context, long roomId, int requestType, IHttpCallback<DataListParser<OneGiftInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
        // The constructor's requestType argument becomes the rechargeType parameter; it is
        // separate from getRequestType, which this class does not override.
        this.rechargeType = requestType;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/rechargeApi/preferentialGiftBag/getPackageConf";
    }

    @Override
    public DataListParser<OneGiftInfo> createParser() {
        return new DataListParser<OneGiftInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }
}
