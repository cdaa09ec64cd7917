/*
 * Saves an auction product, new or edited, by reusing SaveProductReq's fields and error setup
 * while sending the call to /liveshop/saveAuctionProduct on the HTTP_SERVER_SG host.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CommodityEditInfo;

/**
 * 编辑竞拍商品(包括新增竞拍)
 */
public class SaveAuctionProductReq extends SaveProductReq {

    public SaveAuctionProductReq(Context context, CommodityEditInfo editInfo, IHttpCallback<RcParser> httpCallback) {
        super(context, editInfo, httpCallback);
        // After the parent constructor has filled the shared product fields, the three auction
        // values are copied from editInfo's score, price and status.
        minIncrease = editInfo.score;
        upsetPrice = editInfo.price;
        isValid = editInfo.status;
    }
    @HttpParam
    private long minIncrease; // 最小加价幅度
    @HttpParam
    private long upsetPrice; // 起拍价格
    @HttpParam
    private int isValid ; // 0:失效，1:生效
    
    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }
    @Override
    protected String getPath() {
        return "/liveshop/saveAuctionProduct";
    }
   
}
