/*
 * Fetches sales count totals from the NEW server's path and parses them into a BringGoodsNumInfo.
 * The constructor takes only a context and a callback, so no request-specific params are added
 * here.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BringGoodsNumInfo;

/**
 * 功能描述：获取带货数量统计
 */
public class GetBringGoodsNum extends HttpTaskV2<ObjectValueParser<BringGoodsNumInfo>> {

    public GetBringGoodsNum(Context context, IHttpCallback<ObjectValueParser<BringGoodsNumInfo>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<BringGoodsNumInfo> createParser() {
        // The anonymous subclass keeps BringGoodsNumInfo as a readable generic argument.
        return new ObjectValueParser<BringGoodsNumInfo>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/getSellResume";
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
