/*
 * Mirrors PullOffBringGoodsReq for the pull-on path: same NEW server, productId field, flag value
 * and RcParser, but it targets /kkmocEC/pullOnProduct and also registers the goods errors from
 * ErrorFactoryV2.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class PullOnBringGoodsReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long productId;

    public PullOnBringGoodsReq(Context ctx, long productId, IHttpCallback<RcParser> callback) {
        super(ctx, callback);
        this.productId = productId;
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
        // super runs first so the base error set stays registered; the goods errors are then added
        // to the same builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerGoodsErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/pullOnProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Same 144 as the pull-off request, so both ask for the same common parameters.
        return 144;
    }


}
