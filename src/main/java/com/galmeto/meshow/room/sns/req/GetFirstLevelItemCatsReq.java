/*
 * Asks a shop endpoint for the top-level item categories of one seller, sending sellerId as an
 * HttpParam field and parsing the reply into CommodityCateList. Unlike the fan-club requests, it
 * targets HTTP_SERVER_NEW and registers coupon errors.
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
import com.galmeto.meshow.struct.CommodityCateList;

/**
 * 获取一级分类商品
 */
public class GetFirstLevelItemCatsReq extends HttpTaskV2ErrorToast<ObjectValueParser<CommodityCateList>> {

    @HttpParam
    private long sellerId;// sellerId:long

    public GetFirstLevelItemCatsReq(Context context, long sellerId, IHttpCallback<ObjectValueParser<CommodityCateList>> callback) {
        super(context, callback);
        this.sellerId = sellerId;
    }

    @Override
    public ObjectValueParser<CommodityCateList> createParser() {
        // The anonymous subclass keeps CommodityCateList in the generic signature.
        return new ObjectValueParser<CommodityCateList>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        // HTTP_SERVER_NEW, not HTTP_SERVER_SG, so this request goes to a different server entry
        // from the fan-club requests.
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Coupon errors are added on top of the parent's, after super has run.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/getFirstLevelItemCats";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
