/*
 * Sends the auction id, anchor id, current price and raise amount to /liveshop/userAuctionBidding
 * on the HTTP_SERVER_SG base URL. The reply is parsed into a UserBiddingBean by an
 * ObjectValueParser. Return codes 0 and 60001210 are listed as silent codes.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.UserBiddingBean;

/**
 * 用户加价竞拍
 */
public class UserBiddingReq extends HttpTaskV2ErrorToast<ObjectValueParser<UserBiddingBean>> {

    //竞拍单id
    @HttpParam
    private long auctionId;
    //主播id
    @HttpParam
    private long actorId;
    //竞拍单当前价格
    @HttpParam
    private long beforePrice;
    //加价价格
    @HttpParam
    private long markUp;

    /**
     * The argument order puts actorId before auctionId, the reverse of the field order, so callers
     * must not swap the two longs; the compiler would not catch it.
     */
    public UserBiddingReq(Context context, long actorId, long auctionId, long beforePrice, long markUp, IHttpCallback<ObjectValueParser<UserBiddingBean>> callback) {
        super(context, callback);
        this.auctionId = auctionId;
        this.actorId = actorId;
        this.beforePrice = beforePrice;
        this.markUp = markUp;
    }

    @Override
    public ObjectValueParser<UserBiddingBean> createParser() {
        return new ObjectValueParser<UserBiddingBean>() {};
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    public long[] getSilentCodes() {
        return new long[]{
                0L,
                60001210L,
        };
    }

    @Override
    protected String getPath() {
        return "/liveshop/userAuctionBidding";
    }
}
