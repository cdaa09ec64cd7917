/*
 * Asks the live-shop backend for the seller's coupon counts per kind. It sends no fields of its
 * own, only the user-id and token common parameters, and adds coupon error codes on top of the
 * base task's error table.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.struct.BusinessAllCouponCount;

/**
 * 获取商家各优惠券数量
 */
public class GetBusinessAllCouponCountReq extends HttpTaskV2ErrorToast<ObjectValueParser<BusinessAllCouponCount>> {


    public GetBusinessAllCouponCountReq() {
        super();
    }


    @Override
    public ObjectValueParser<BusinessAllCouponCount> createParser() {
        return new ObjectValueParser<BusinessAllCouponCount>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }


    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        // super runs first so the base error mappings stay in place, and the coupon registrations
        // are layered after them.
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }


    @Override
    protected String getPath() {
        return  "/liveshop/sellerAllCouponManageCount";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
