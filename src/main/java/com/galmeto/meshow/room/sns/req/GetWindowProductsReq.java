/*
 * Fetches products for a shop window from the liveshop path on the HTTP_SERVER_NEW server and
 * parses the reply into a WindowProdutcsInfo object. Coupon errors are registered on top of the
 * inherited ones. getNormalParamFlags is not overridden, so the V2 base's default applies.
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
import com.galmeto.meshow.struct.WindowProdutcsInfo;

public class GetWindowProductsReq extends HttpTaskV2ErrorToast<ObjectValueParser<WindowProdutcsInfo>> {

    @HttpParam private int windowId;
    @HttpParam private int start;
    @HttpParam private int num;

    public GetWindowProductsReq(Context context, int windowId, int start, int num, IHttpCallback<ObjectValueParser<WindowProdutcsInfo>> httpCallback) {
        super(context, httpCallback);
        this.windowId = windowId;
        this.start = start;
        this.num = num;
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        super.configureErrors(errorBuilder);
        // Runs after super.configureErrors, so the coupon errors are added to a builder that is
        // already configured.
        ErrorFactoryV2.registerCouponErrors(errorBuilder);
    }

    @Override
    public ObjectValueParser<WindowProdutcsInfo> createParser() {
        // The anonymous subclass keeps WindowProdutcsInfo readable from the generic superclass.
        return new ObjectValueParser<WindowProdutcsInfo>(){};
    }
    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/getWindowProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
