/*
 * Posts a signed request carrying a list of gift ids to the gift storehouse remove path on
 * HTTP_SERVER_NEW, reading the reply with an RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;

import java.util.ArrayList;

/**
 * Extends HttpTaskV2 directly and takes no Context or callback, so the constructor only stores the
 * ids.
 */
public class CleanStockGiftRedIconReq extends HttpTaskV2<RcParser> {


    @HttpParam
    private ArrayList<Integer> giftIds;

    public CleanStockGiftRedIconReq(ArrayList<Integer> giftIds){
        this.giftIds = giftIds;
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
    public boolean needsSignature() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/gift/storehouse/remove";
    }
}
