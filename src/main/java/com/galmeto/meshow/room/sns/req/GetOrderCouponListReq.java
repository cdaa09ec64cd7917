/*
 * Fetches a page of coupons tied to an order number from HTTP_SERVER_NEW and parses the reply
 * object into CouponList. The order number, type, page index and page size are set once in the
 * constructor, and the common-parameter flags combine USER_ID and TOKEN. Error handling extends
 * the base configuration with coupon-specific errors from ErrorFactoryV2.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.struct.CouponList;

// 根据订单号获取优惠券列表
public class GetOrderCouponListReq extends HttpTaskV2ErrorToast<ObjectValueParser<CouponList>> {
    /**
     * All four fields are sent as parameters.
     */
    @HttpParam
    private String orderNo;
    @HttpParam
    private int type;
    @HttpParam
    private int countPerPage;
    @HttpParam
    private int pageIndex;

    /**
     * pageIndex comes before countPerPage in the arguments, though the fields are declared the
     * other way round. Both are int, so a swapped call still compiles.
     */
    public GetOrderCouponListReq(Context context, String orderNo, int type, int pageIndex, int countPerPage, IHttpCallback<ObjectValueParser<CouponList>> callback) {
        super(context, callback);
        this.orderNo = orderNo;
        this.type = type;
        this.pageIndex = pageIndex;
        this.countPerPage = countPerPage;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/orderCouponListByOrderNo";
    }

    @Override
    public ObjectValueParser<CouponList> createParser() {
        return new ObjectValueParser<CouponList>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        // Calling super first keeps the base class's error registrations in place before the
        // coupon errors are added to the same builder.
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerCouponErrors(errorBuilder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }
}
