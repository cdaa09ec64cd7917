/*
 * Cancels consignment of one product by sending its productId to the productManage
 * cancelConsignProduct path on the new HTTP server; the reply is read only for its result code.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class CancelConsignProductReq extends HttpTaskV2ErrorToast<RcParser> {


    /**
     * The field is public, so the id can be changed after construction and before the request
     * runs.
     */
    @HttpParam
    public long productId;

    public CancelConsignProductReq(Context context, long productId, IHttpCallback<RcParser> callback) {
        super(context, callback);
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
    public int getNormalParamFlags() {
        // Only the user id flag is used here, unlike the order requests in this package, which
        // also add the token.
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/liveshop/productManage/cancelConsignProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
