/*
 * Fetches TradeBean data with a KKParser from "/userApi/personalHomePage/getAllTradeList" on the
 * HTTP_SERVER_SG host and sends no parameters of its own. Among these requests it is the only one
 * marked cacheable as well as repeatable. It has no constructor, so it is created without a
 * context or callback.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.struct.TradeBean;

public class GetAllTradeReq extends HttpTaskV2ErrorToast<KKParser<TradeBean>> {
    @Override
    public KKParser<TradeBean> createParser() {
        return new KKParser<TradeBean>() {};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/userApi/personalHomePage/getAllTradeList";
    }


    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
