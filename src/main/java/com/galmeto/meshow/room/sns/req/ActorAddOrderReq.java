/*
 * Builds the request that places an order for an auction. The constructor stores the auction id
 * and resource id in fields marked @HttpParam. The address is the new server's base URL followed
 * by "/liveshop/actorAddOrder". The reply goes to a parser that reads one string result stored
 * under "orderNo". Coupon error codes are registered in addition to the inherited error mappings.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 主播拍卖下单
 */
public class ActorAddOrderReq extends HttpTaskV2ErrorToast<SingleValueParser<String>> {
    @HttpParam
    private long auctionId;
    @HttpParam
    private long resourceId;

    public ActorAddOrderReq(Context context, long auctionId, long resourceId, IHttpCallback<SingleValueParser<String>> callback) {
        super(context, callback);
        this.auctionId = auctionId;
        this.resourceId = resourceId;
    }

    @Override
    public SingleValueParser<String> createParser() {
        // The anonymous subclass only overrides the data key, so the one value taken from the
        // response is the one under "orderNo", which is read as the order number string.
        return new SingleValueParser<String>() {
            @Override
            public String getDataKey() {
                return "orderNo";
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // Calls super first so the inherited error registrations are kept, then adds the
        // coupon-specific ones to the same builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/actorAddOrder";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
