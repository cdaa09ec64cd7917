/*
 * Places an order for a physical product sold in a room. The productId, productCount and roomId
 * fields marked @HttpParam go as a signed POST to the buyEntityProduct path on the new HTTP
 * server. The reply is parsed into a RoomCommodityOrderNo, and the coupon error set is registered
 * on top of the superclass defaults.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.RoomCommodityOrderNo;

public class BuyRoomCommodityReq extends HttpTaskV2ErrorToast<ObjectValueParser<RoomCommodityOrderNo>> {

    @HttpParam
    private long productId;
    /**
     * Unlike the other two parameters this field is public, so callers can read or change the
     * count after construction.
     */
    @HttpParam
    public int productCount;
    @HttpParam
    private long roomId;


    public BuyRoomCommodityReq(Context context, long productId, int productCount, long roomId, IHttpCallback<ObjectValueParser<RoomCommodityOrderNo>> callback) {
        super(context, callback);
        this.productId = productId;
        this.productCount = productCount;
        this.roomId = roomId;
    }

    @Override
    public ObjectValueParser<RoomCommodityOrderNo> createParser() {
        // The empty anonymous subclass keeps RoomCommodityOrderNo readable from the generic
        // superclass at runtime.
        return new ObjectValueParser<RoomCommodityOrderNo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/buyEntityProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
