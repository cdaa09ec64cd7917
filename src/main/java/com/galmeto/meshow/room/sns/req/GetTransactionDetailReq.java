/*
 * Pages through transaction details: start and num go out as @HttpParam fields, the endpoint is
 * /liveshop/getTransactionDetail on HTTP_SERVER_NEW, the reply becomes an OrderTransactionInfo,
 * and coupon error codes are added to the base set.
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
import com.galmeto.meshow.struct.OrderTransactionInfo;

public class GetTransactionDetailReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderTransactionInfo>> {

    @HttpParam
    private int start;

    /**
     * Page size, paired with start; neither value is range-checked before it is stored.
     */
    @HttpParam
    private int num;

    public GetTransactionDetailReq(Context context, int start, int num, IHttpCallback<ObjectValueParser<OrderTransactionInfo>> callback) {
        super(context, callback);
        this.start = start;
        this.num = num;
    }

    @Override
    public ObjectValueParser<OrderTransactionInfo> createParser() {
        // The anonymous subclass keeps OrderTransactionInfo as a type argument that is visible at
        // runtime.
        return new ObjectValueParser<OrderTransactionInfo>() {};
    }

    @Override
    protected String getBaseUrl() {
        // Uses HTTP_SERVER_NEW, while the commodity list requests use HTTP_SERVER_SG.
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerCouponErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/getTransactionDetail";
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
