/*
 * Pages through distribution orders filtered by state, asking the new HTTP server for num entries
 * from start and parsing them into an OrderList. The three @HttpParam fields carry the query, the
 * coupon error set is added on top of the inherited errors, and the common parameter flags are
 * replaced by a fixed value. It does not override isRepeatable.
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
import com.galmeto.meshow.room.struct.OrderList;

public class GetDistributeOrdersReq extends HttpTaskV2ErrorToast<ObjectValueParser<OrderList>> {
    @HttpParam
    private int state;
    @HttpParam
    public int start;
    @HttpParam
    private int num;

    public GetDistributeOrdersReq(Context context, int state, int start, int num, IHttpCallback<ObjectValueParser<OrderList>> callback) {
        super(context, callback);

        this.state = state;
        this.start = start;
        this.num = num;
    }

    @Override
    protected String getPath() {
        return "/liveshop/getDistributionOrders";
    }

    /**
     * The anonymous subclass keeps OrderList as a type argument that can be read at runtime.
     */
    @Override
    public ObjectValueParser<OrderList> createParser() {
        return new ObjectValueParser<OrderList>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
