/*
 * Requests a page of the sales record list, filtered by orderState, from /kkmocEC/getOrderList on
 * the HTTP_SERVER_NEW server, and reads the reply into a BringGoodsOrderList. It extends the
 * error-toast task base, is marked repeatable and overrides the normal parameter flags with a
 * fixed value.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BringGoodsOrderList;

/**
 * 查询销售记录
 */
public class GetBringGoodsSalesRecordReq extends HttpTaskV2ErrorToast<ObjectValueParser<BringGoodsOrderList>> {

    @HttpParam
    private int orderState;
    @HttpParam
    private int start;
    @HttpParam
    private int count;

    public GetBringGoodsSalesRecordReq(Context context, int orderState, int start, int count, IHttpCallback<ObjectValueParser<BringGoodsOrderList>> cb) {
        super(context, cb);
        this.orderState = orderState;
        this.start = start;
        this.count = count;
    }

    @Override
    public ObjectValueParser<BringGoodsOrderList> createParser() {
        // The empty anonymous subclass keeps BringGoodsOrderList in the parser's generic
        // superclass, as in the other tasks here.
        return new ObjectValueParser<BringGoodsOrderList>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/getOrderList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    /**
     * The flag value is fixed at 144 for every instance, independent of the fields.
     */
    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
