/*
 * Queries the cash-back purchase slots for one product, sending productId with user id and token,
 * and parses the reply into a CashBackChanceList. Errors surface through the toast base task, with
 * coupon error codes registered on top of the defaults.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.CashBackChanceList;

/**
 * 查询现金返现抢购列表
 */
public class GetCashBackChanceListReq extends HttpTaskV2ErrorToast<ObjectValueParser<CashBackChanceList>> {


    /**
     * Only the constructor sets productId. No equals is defined in this class, so two requests for
     * different products are compared solely by the base task's rules.
     */
    @HttpParam
    private long productId;  //商品id


    public GetCashBackChanceListReq(Context c,long productId, IHttpCallback<ObjectValueParser<CashBackChanceList>> callback) {
        super(c, callback);
        this.productId = productId;
    }



    @Override
    public ObjectValueParser<CashBackChanceList> createParser() {
        return new ObjectValueParser<CashBackChanceList>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }



    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Coupon errors are registered here, not a separate cash-back set, matching the coupon
        // list requests.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }


    @Override
    protected String getPath() {
        return  "/liveshop/cashBack/getCashBackChanceList";
    }


    @Override
    public boolean isRepeatable() {
        return true;
    }
}
