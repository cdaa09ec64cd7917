/*
 * Fetches the game exchange list from the HTTP_SERVER_SG server with the user id, and reverses the
 * parsed list in place once the base parser has run. The request is marked cacheable with cache
 * version 180000 and registers deduct-money error messages. It declares no constructor and no
 * parameters of its own.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.meshow.room.struct.GameExchangeData;

import java.util.Collections;

public class GameExchangeReq extends HttpTaskV2ErrorToast<ObjectValueParser<GameExchangeData>> {
    @Override
    public ObjectValueParser<GameExchangeData> createParser() {
        return new ObjectValueParser<GameExchangeData>() {
            @Override
            protected void onParsed(GameExchangeData result) {
                // The base parser runs before the reversal, so anything it does with result.data
                // during this call sees the server's order.
                super.onParsed(result);
                // The list is kept in the reverse of the server's order
                Collections.reverse(result.data);
            }
        };
    }

    @Override
    public long[] getSilentCodes() {
        // Result codes 0 and 50000007 are the ones this request reports as silent.
        return new long[]{0L, 50000007L};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public void configureErrors(ErrorBuilder builder) {
        super.configureErrors(builder);
        ErrorFactoryV2.registerDeductMoneyErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        return NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/fruitApi/fruit/turnon";
    }
    
    @Override
    public boolean isCacheable() {
        return true;
    }
    
    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getCacheVersion() {
        return 180000;
    }
}
