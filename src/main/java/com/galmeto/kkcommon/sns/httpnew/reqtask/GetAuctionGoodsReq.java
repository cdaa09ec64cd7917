/*
 * Fetches one page of auction goods for an actor from the SG server's base URL at a fixed path.
 * The @HttpParam fields actorId, start and num are sent as request params, and the response
 * becomes an AuctionGoodsList. Requests with the same three values and equal base state compare
 * equal.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AuctionGoodsList;

/**
 * 获取竞拍商品
 */
public class GetAuctionGoodsReq extends HttpTaskV2ErrorToast<ObjectValueParser<AuctionGoodsList>> {
    @HttpParam
    private long actorId;
    @HttpParam
    private int start;
    @HttpParam
    private int num;

    public GetAuctionGoodsReq(Context context, long actorId, int start, int num, IHttpCallback<ObjectValueParser<AuctionGoodsList>> callback) {
        super(context, callback);
        this.actorId = actorId;
        this.start = start;
        this.num = num;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this uses instanceof rather than getClass, an instance of a subclass can also
        // compare equal to this one.
        if (!(o instanceof GetAuctionGoodsReq)) return false;
        if (!super.equals(o)) return false;

        GetAuctionGoodsReq that = (GetAuctionGoodsReq) o;

        if (actorId != that.actorId) return false;
        if (start != that.start) return false;
        return num == that.num;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into an int by XOR-ing its high and low halves; for example, actorId
        // 0x100000005 gives 5 ^ 1 = 4.
        result = 31 * result + (int) (actorId ^ (actorId >>> 32));
        result = 31 * result + start;
        result = 31 * result + num;
        return result;
    }

    @Override
    public ObjectValueParser<AuctionGoodsList> createParser() {
        // The empty braces create an anonymous subclass, so AuctionGoodsList stays recorded as the
        // generic superclass argument instead of being erased.
        return new ObjectValueParser<AuctionGoodsList>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/getAuctionProducts";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }
}
