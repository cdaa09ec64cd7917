/*
 * Fetches the page URL from the NEW server's path, with no request params of its own, and parses
 * it into a BringGoodsMocUrl. The request is repeatable and uses flag value 128, unlike the 144
 * used by the neighbouring requests.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BringGoodsMocUrl;

/**
 * 功能描述：获取带货Moc页面URL
 */
public class GetBringGoodsMocUrlReq extends HttpTaskV2<ObjectValueParser<BringGoodsMocUrl>> {

    public GetBringGoodsMocUrlReq(Context context, IHttpCallback<ObjectValueParser<BringGoodsMocUrl>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<BringGoodsMocUrl> createParser() {
        // The anonymous subclass keeps BringGoodsMocUrl as a readable generic argument.
        return new ObjectValueParser<BringGoodsMocUrl>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/getMocUrl";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 128;
    }
}
