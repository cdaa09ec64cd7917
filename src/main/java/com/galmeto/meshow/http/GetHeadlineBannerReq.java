/*
 * Fetches headline banner data from /hallnew/headlineHall/getHeadlineNewsBannerInfo on the newer
 * server and reuses GetHeadlineListReq.HeadLineList as the result type. It is marked cacheable
 * with a fixed cache version, and it extends HttpTaskV2 instead of the error-toast variant.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetHeadlineBannerReq extends HttpTaskV2<ObjectValueParser<GetHeadlineListReq.HeadLineList>> {

    public GetHeadlineBannerReq(IHttpCallback<ObjectValueParser<GetHeadlineListReq.HeadLineList>> cb) {
        super(cb);
    }

    @Override
    public ObjectValueParser<GetHeadlineListReq.HeadLineList> createParser() {
        return new ObjectValueParser<GetHeadlineListReq.HeadLineList>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/hallnew/headlineHall/getHeadlineNewsBannerInfo";
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public int getCacheVersion() {
        // A fixed cache version handed to the base task together with isCacheable.
        return 60000;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
