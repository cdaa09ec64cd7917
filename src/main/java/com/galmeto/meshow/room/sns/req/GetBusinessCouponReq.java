/*
 * Pages through the seller's coupon list for a given state, sending state, pageIndex and
 * countPerPage along with user id and token, and parses the reply into a CouponList. Equality adds
 * all three parameters to the base task's, so requests for different pages or states differ.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.struct.CouponList;

/**
 * 获取商家已生效/历史优惠券列表
 */
public class GetBusinessCouponReq extends HttpTaskV2ErrorToast<ObjectValueParser<CouponList>> {


    @HttpParam
    private int state;      //状态

    @HttpParam
    private int pageIndex;  //当前页

    @HttpParam
    private int countPerPage; //每页几个


    /**
     * With this constructor, state, pageIndex and countPerPage all stay 0, so any two such
     * requests match on these fields.
     */
    public GetBusinessCouponReq() {
        super();
    }

    public GetBusinessCouponReq(int state, int pageIndex, int countPerPage) {
        super();
        this.state = state;
        this.pageIndex = pageIndex;
        this.countPerPage = countPerPage;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GetBusinessCouponReq that = (GetBusinessCouponReq) o;
        // Example: (state 1, page 2, 10 per page) equals another (1, 2, 10) when the base parts
        // are equal, but not (1, 3, 10).
        return state == that.state &&
                pageIndex == that.pageIndex &&
                countPerPage == that.countPerPage;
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
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Same coupon error table as the other live-shop requests in this package.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }


    @Override
    protected String getPath() {
        return  "/liveshop/sellerCouponManageList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
