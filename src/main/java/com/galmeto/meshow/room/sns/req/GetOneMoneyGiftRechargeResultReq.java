/*
 * Queries the preferential gift bag recharge result for a room and recharge type from
 * HTTP_SERVER_SG and parses the package list into OneGiftInfo entries. Callers either pass an
 * order id or use the shorter constructor that leaves it out. USER_ID is the only common-parameter
 * flag.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.OneGiftInfo;

public class GetOneMoneyGiftRechargeResultReq extends HttpTaskV2<DataListParser<OneGiftInfo>> {

    @HttpParam
    private int rechargeType;
    /**
     * Left null by the constructor that takes no orderId; this class does not check it.
     */
    @HttpParam
    private String orderId;
    @HttpParam
    private long roomId;

    /**
     * requestType is stored as rechargeType, as in the other constructor.
     */
    public GetOneMoneyGiftRechargeResultReq(Context context, long roomId,String orderId,  int requestType, IHttpCallback<DataListParser<OneGiftInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.orderId = orderId;
        this.rechargeType = requestType;
    }

    public GetOneMoneyGiftRechargeResultReq(Context context, long roomId, int requestType, IHttpCallback<DataListParser<OneGiftInfo>> callback) {
        super(context, callback);
        this.roomId = roomId;
        this.rechargeType = requestType;
    }


    @Override
    public boolean isRepeatable() {
        return true;
    }
    @Override
    protected String getPath() {
        return "/rechargeApi/preferentialGiftBag/getRechargeResult";
    }

    @Override
    public DataListParser<OneGiftInfo> createParser() {
        // The empty anonymous subclass keeps OneGiftInfo as the generic argument after erasure.
        return new DataListParser<OneGiftInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }


}
