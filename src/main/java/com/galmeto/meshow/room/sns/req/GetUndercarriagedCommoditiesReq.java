/*
 * Pages through off-shelf commodities: start and num are @HttpParam fields, the endpoint is
 * /liveshop/getOffShelvesProducts on HTTP_SERVER_SG, the reply becomes a CommodityList, and coupon
 * error codes are added to the base set.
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
import com.galmeto.meshow.struct.CommodityList;

public class GetUndercarriagedCommoditiesReq extends HttpTaskV2ErrorToast<ObjectValueParser<CommodityList>> {

    @HttpParam
    private int start;

    @HttpParam
    private int num;

    public GetUndercarriagedCommoditiesReq(Context context, int start, int num, IHttpCallback<ObjectValueParser<CommodityList>> callback) {
        super(context, callback);
        this.start = start;
        this.num = num;
    }

    @Override
    public ObjectValueParser<CommodityList> createParser() {
        // The empty anonymous subclass keeps CommodityList in the generic superclass signature,
        // where it survives erasure.
        return new ObjectValueParser<CommodityList>() {};
    }

    @Override
    protected String getBaseUrl() {
        // Uses the same SG server as GetSourceCommoditiesReq; the other liveshop requests use
        // HTTP_SERVER_NEW.
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerCouponErrors(errorBuilder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/getOffShelvesProducts";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Returns 144, unlike the 16 in GetSourceCommoditiesReq, even though both take the same
        // parameters and use the same server.
        return 144;
    }
}
