/*
 * Requests a page of selling gift products from /liveshop/giftSellingProduct, sending start and
 * num as request parameters. The parsed WebProductList is passed to GiftDataManager together with
 * its count only when cacheProducts is true. Otherwise onParsed returns without touching the data.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.struct.WebProductList;

import java.util.ArrayList;

/**
 * 获取礼物详情列表
 */
public class GetGiftSellingProductReq extends HttpTaskV2<ObjectValueParser<WebProductList>> {
    /**
     * These are public and no constructor sets them, so callers assign start and num directly.
     * Both stay 0 if left unset.
     */
    @HttpParam
    public int start;
    @HttpParam
    public int num;
    private boolean cacheProducts = false;

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public ObjectValueParser<WebProductList> createParser() {
        return new ObjectValueParser<WebProductList>() {

            @Override
            protected void onParsed(WebProductList webProductList) {
                // The early return skips the GiftDataManager update whenever the flag is false.
                if (!cacheProducts) return;

                if (webProductList != null) {
                    ArrayList<ProductInfo> productInfoArrayList = webProductList.products;

                    // Passes the product list with the server's count. products itself may be null
                    // here, because only webProductList was checked.
                    GiftDataManager.getInstance().updateProductListByFlag(productInfoArrayList, webProductList.count);
                }
            }


        };
    }

    @Override
    protected String getPath() {
        return "/liveshop/giftSellingProduct";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
