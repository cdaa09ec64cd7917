/*
 * Sends a product id to liveshop proxyProduct on HTTP_SERVER_NEW and checks the reply with a plain
 * RcParser, so the callback gets only the result status and no payload. Coupon error codes are
 * added after the base errors, and the flags are the fixed value 144 shared with the other
 * liveshop order requests.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 代理商品
 */
public class ProxyProductReq extends HttpTaskV2ErrorToast<RcParser> {

    /**
     * @HttpParam
     * 商品ID
     */
    @HttpParam
    private long productId;


    /**
     * productId is stored unchecked; zero or negative ids are kept as given.
     */
    public ProxyProductReq(Context context, long productId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.productId = productId;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Reuses the coupon error set, the same one the order-payment requests register.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/proxyProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
    /**
     * Fixed flag value 144, identical to PayOrderReq.
     */
    @Override
    public int getNormalParamFlags() {

        return 144;
    }
}
