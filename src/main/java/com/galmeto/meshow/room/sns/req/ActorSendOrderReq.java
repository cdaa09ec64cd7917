/*
 * Places a direct order for a product. The constructor copies the buyer id, resource id, product
 * name, price and postage out of a SendOrderInfo into fields marked @HttpParam. The address is the
 * new server's base URL followed by "/liveshop/sendOrder". The reply goes to a parser that returns
 * the order number found under "orderNo".
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.SendOrderInfo;

/**
 * 主播商品直接下单
 */
public class ActorSendOrderReq extends HttpTaskV2ErrorToast<SingleValueParser<String>> {
    @HttpParam
    private long buyerId;
    @HttpParam
    private long resourceId;
    @HttpParam
    private String productName;
    @HttpParam
    private long productPrice;
    @HttpParam
    private long postagePrice;
    private SendOrderInfo orderInfo;

    public ActorSendOrderReq(Context context, SendOrderInfo orderInfo, IHttpCallback<SingleValueParser<String>> callback) {
        super(context, callback);
        this.orderInfo = orderInfo;
        // If orderInfo is null nothing is copied, so the ids and both prices stay 0 and
        // productName stays null. No exception is thrown here in that case.
        if (orderInfo != null) {
            this.buyerId = orderInfo.buyerId;
            this.resourceId = orderInfo.resourceId;
            this.productName = orderInfo.productName;
            this.productPrice = orderInfo.productPrice;
            this.postagePrice = orderInfo.postagePrice;
        }
    }

    @Override
    public SingleValueParser<String> createParser() {
        // Uses the same single-key parser shape as the auction order request, so the result is
        // only the "orderNo" string and no other field of the response is read.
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
    protected String getPath() {
        return "/liveshop/sendOrder";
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
