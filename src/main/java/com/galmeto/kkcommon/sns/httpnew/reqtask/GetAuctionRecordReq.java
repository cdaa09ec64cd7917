/*
 * Fetches one page of bidding records for a single auction, filtered by auctionState, from the SG
 * server's base URL. All four fields are sent as @HttpParam values, and the response is parsed
 * into an AuctionRecordList. The class defines no equals or hashCode of its own, so comparison
 * falls to the base class.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.AuctionRecordList;

/**
 * 获取竞拍记录
 */
public class GetAuctionRecordReq extends HttpTaskV2ErrorToast<ObjectValueParser<AuctionRecordList>> {
    @HttpParam
    private long auctionId;
    @HttpParam
    private int auctionState;
    @HttpParam
    private int start;
    @HttpParam
    private int num;

    public GetAuctionRecordReq(Context context, long auctionId, int auctionState, int start, int num, IHttpCallback<ObjectValueParser<AuctionRecordList>> callback) {
        super(context, callback);
        this.auctionId = auctionId;
        this.auctionState = auctionState;
        this.start = start;
        this.num = num;
    }

    @Override
    public ObjectValueParser<AuctionRecordList> createParser() {
        // The anonymous subclass keeps AuctionRecordList as a readable generic superclass
        // argument, which a plain instantiation would erase.
        return new ObjectValueParser<AuctionRecordList>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/getAuctionBiddingRecord";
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
