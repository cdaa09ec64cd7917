/*
 * Saves a new sort position for one product in the bring-goods list by sending newOrder and
 * productId as @HttpParam fields to a fixed path on the HTTP_SERVER_NEW host. The overridden hooks
 * supply the RcParser for the reply, the host, the path, the parameter flags and the error codes,
 * which are the inherited ones plus the goods set.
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

/**
 * 商品列表-带货商品-排序保存
 */
public class SortBringGoodsReq extends HttpTaskV2ErrorToast<RcParser> {
    @HttpParam
    private int newOrder;
    @HttpParam
    private long productId;

    public SortBringGoodsReq(Context context, int newOrder, long productId, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.newOrder = newOrder;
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
        // Keeps the inherited error registrations and then adds the goods error set to the same
        // builder.
        super.configureErrors(builder);
        ErrorFactoryV2.registerGoodsErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/reOrderProductList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        // Raw bit mask: 144 is 0x90, the same bits StartSudGameReq writes as 0x10 | 0x80.
        return 144;
    }
}
