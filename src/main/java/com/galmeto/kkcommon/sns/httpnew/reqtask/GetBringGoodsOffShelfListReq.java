/*
 * Fetches one page of off-shelf products from the NEW server's path and parses it into a
 * BringGoodsList. The start offset and count are the paging params, sent as annotated fields. The
 * request is repeatable and uses the same flag value as the order and list requests.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BringGoodsList;

/**
 * 功能描述：获取下架商品列表
 */
public class GetBringGoodsOffShelfListReq extends HttpTaskV2<ObjectValueParser<BringGoodsList>> {
    @HttpParam
    private int start;
    @HttpParam
    private int count;

    public GetBringGoodsOffShelfListReq(Context context, int start, int count, IHttpCallback<ObjectValueParser<BringGoodsList>> callback) {
        super(context, callback);
        // start and count are stored unchecked. Negative or zero values are sent to the server
        // exactly as given.
        this.start = start;
        this.count = count;
    }

    @Override
    public ObjectValueParser<BringGoodsList> createParser() {
        return new ObjectValueParser<BringGoodsList>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/getProductListPullOff";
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
