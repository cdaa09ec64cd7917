/*
 * Deletes one product by sending its productId as the only @HttpParam field to the delProduct path
 * on HTTP_SERVER_NEW, with a plain RcParser reading the reply. Unlike CloseSudGameReq it does not
 * set the method to POST. It does return the same raw flag value 144 from getNormalParamFlags.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class DeleteBringGoodsReq extends HttpTaskV2ErrorToast<RcParser> {

    @HttpParam
    private long productId;

    public DeleteBringGoodsReq(Context context, long productId, IHttpCallback<RcParser> callback) {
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
    protected String getPath() {
        return "/kkmocEC/delProduct";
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
