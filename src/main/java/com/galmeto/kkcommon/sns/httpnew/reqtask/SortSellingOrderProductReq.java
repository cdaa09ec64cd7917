/*
 * Moves a product in the live-shop display order by sending productId, showOrder and moveType as
 * @HttpParam fields to a productManage path on HTTP_SERVER_NEW. The reply is read by RcParser.
 * Coupon error codes are added to the inherited ones, and the user id and token flags are set for
 * the common parameters.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class SortSellingOrderProductReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long productId;

    @HttpParam
    private int showOrder;

    /**
     * Sent as given, with no range check made here.
     */
    @HttpParam
    private int moveType;

    public SortSellingOrderProductReq(Context context,long productId,int showOrder,int moveType, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.productId = productId;
        this.showOrder = showOrder;
        this.moveType = moveType;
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
        // Keeps the inherited errors and registers the coupon error set on the same builder.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        // The two named flags are combined with bitwise OR, so both bits are set in one int.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/productManage/reOrderProductShowOrder";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
