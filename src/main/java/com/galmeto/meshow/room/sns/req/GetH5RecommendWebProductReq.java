/*
 * Defines a request task for the new HTTP server's fixed liveshop recommendation path. Base URL
 * and path come from two overrides that HttpTaskV2 reads, and the reply goes to an
 * ObjectValueParser typed to WebProductList.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.WebProductList;

public class GetH5RecommendWebProductReq extends HttpTaskV2<ObjectValueParser<WebProductList>> {

    public GetH5RecommendWebProductReq(Context context, IHttpCallback<ObjectValueParser<WebProductList>> callback) {
        super(context, callback);
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/getH5RecommendWebProduct";
    }

    @Override
    public ObjectValueParser<WebProductList> createParser() {
        // The empty braces make an anonymous subclass, so WebProductList is recorded as the
        // superclass type argument and stays readable through reflection after erasure.
        return new ObjectValueParser<WebProductList>() {
        };
    }
}
