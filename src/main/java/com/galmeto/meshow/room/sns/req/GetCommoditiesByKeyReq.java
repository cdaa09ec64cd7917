/*
 * Asks the new HTTP server for commodities matching a search key for a user, paged by a start and
 * a count, and parses the reply into a CommodityList. The four fields tagged @HttpParam carry the
 * query values, getBaseUrl and getPath together name the endpoint, and configureErrors adds the
 * coupon error set to the inherited one.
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

public class GetCommoditiesByKeyReq extends HttpTaskV2ErrorToast<ObjectValueParser<CommodityList>> {
    @HttpParam
    private long userId;
    @HttpParam
    private String searchKey;
    @HttpParam
    private int start;
    @HttpParam
    private int num;

    public GetCommoditiesByKeyReq(Context context, long id, String searchKey, int start, int end, IHttpCallback<ObjectValueParser<CommodityList>> callback) {
        super(context, callback);

        userId = id;
        this.searchKey = searchKey;
        this.start = start;
        this.num = end;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/liveshop/getSourceProductsByKey";
    }

    /**
     * The empty braces create an anonymous subclass, so CommodityList stays recorded as the
     * generic superclass argument and can be read by reflection at runtime; a plain instance would
     * lose it to erasure.
     */
    @Override
    public ObjectValueParser<CommodityList> createParser() {
        return new ObjectValueParser<CommodityList>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    /**
     * Calls the superclass first, so its default errors are on the builder before the coupon
     * errors are added to the same builder.
     */
    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }
}
