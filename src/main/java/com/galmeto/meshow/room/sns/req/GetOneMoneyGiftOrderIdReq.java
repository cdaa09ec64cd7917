/*
 * Asks HTTP_SERVER_SG for an order id for the preferential gift bag in a room and returns it as a
 * single String value. roomId is the only @HttpParam field, and the common-parameter flags request
 * USER_ID. It extends HttpTaskV2 directly, not the error-toast variant.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetOneMoneyGiftOrderIdReq extends HttpTaskV2<SingleValueParser<String>> {

    @HttpParam
    private long roomId;

    public GetOneMoneyGiftOrderIdReq(Context context, long roomId, IHttpCallback<SingleValueParser<String>> callback) {
        super(context, callback);
        this.roomId = roomId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/rechargeApi/preferentialGiftBag/getOrderId";
    }

    @Override
    public SingleValueParser<String> createParser() {
        return new SingleValueParser<String>() {
            // Points the parser at the reply's "data" key, so the String is taken from that field.
            @Override
            public String getDataKey() {
                return "data";
            }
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
