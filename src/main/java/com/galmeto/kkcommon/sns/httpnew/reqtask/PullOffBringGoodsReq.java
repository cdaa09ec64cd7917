/*
 * Sends the pull-off request for one product to /kkmocEC/pullOffProduct on the NEW server with its
 * productId; errors can toast through HttpTaskV2ErrorToast using the given Context, and the reply
 * is read with RcParser.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class PullOffBringGoodsReq extends HttpTaskV2ErrorToast<RcParser> {

    /**
     * A long, so ids beyond the int range fit; it is set only in the constructor.
     */
    @HttpParam
    private long productId;

    public PullOffBringGoodsReq(Context ctx, long productId, IHttpCallback<RcParser> callback) {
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
    protected String getPath() {
        return "/kkmocEC/pullOffProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

}
