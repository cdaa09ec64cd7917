/*
 * Places a self-pickup order on liveshop pickUpSelf at HTTP_SERVER_NEW from seller, product, count
 * and address ids, and reads the reply's orderNo key as a String. The constructor sets every
 * parameter field, including a fixed order channel. The returned value has the same form as the
 * orderNo string that PayOrderReq and ReceiveOrderReq take. Coupon errors and flag value 144 match
 * those requests.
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
 * 自提支付
 */
public class PickUpSelfOrderReq extends HttpTaskV2ErrorToast<SingleValueParser<String>> {

    /**
     * @HttpParam
     * 商户ID
     */
    @HttpParam
    private long sellerId;

    /**
     * @HttpParam
     * 商品ID
     */
    @HttpParam
    private long productId;

    /**
     * @HttpParam
     * 购买商品件数
     */
    @HttpParam
    private int count;



    /**
     * @HttpParam
     * 1：Android
     * 2：iOS
     * 3：网页
     */
    @HttpParam
    private int orderChannel;

    /**
     * @HttpParam
     * 地址id
     */
    @HttpParam
    private long addressId;



    /**
     * count and addressId are stored without checks, so a zero or negative count is kept as is.
     */
    public PickUpSelfOrderReq(Context context, long sellerId, long productId , int count, long addressId, IHttpCallback<SingleValueParser<String>> callback) {
        super(context, callback);
        this.sellerId = sellerId;
        this.productId = productId;
        this.count = count;
        this.addressId = addressId;
        // orderChannel is not a constructor argument; it is always set to 1, so callers cannot
        // choose another channel.
        orderChannel = 1;
    }

    @Override
    public SingleValueParser<String> createParser() {
        return new SingleValueParser<String>() {
            @Override
            public String getDataKey() {
                // Reads only orderNo from the reply; other fields are not returned through this
                // parser.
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
        super.configureErrors(builder);
        // Coupon codes are added after the base errors.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/pickUpSelf";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
    /**
     * Same fixed flag value 144 as PayOrderReq.
     */
    @Override
    public int getNormalParamFlags() {

        return 144;
    }
}
