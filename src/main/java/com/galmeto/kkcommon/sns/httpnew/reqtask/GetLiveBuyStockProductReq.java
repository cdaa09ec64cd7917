/*
 * Requests a page of stock products from /liveshop/getEntityStockList on the new HTTP server. It
 * sends num and start as HTTP parameters, together with the user id and token flags. When the
 * response parses to a non-null list, onParsed pushes it into the shared GiftDataManager
 * singleton. It first adds the default categories, then updates the product list with the returned
 * products and count.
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

public class GetLiveBuyStockProductReq extends HttpTaskV2<ObjectValueParser<WebProductList>> {
    @HttpParam
    public int num;
    @HttpParam
    public int start; //开始位置
    /**
     * Checked first in onParsed; while it is true, every non-null parsed response updates the
     * shared gift data.
     */
    private boolean updateStock = true;

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/liveshop/getEntityStockList";
    }

    @Override
    public ObjectValueParser<WebProductList> createParser() {
        return new ObjectValueParser<WebProductList>() {
            @Override
            protected void onParsed(WebProductList webProductList) {
                if (!updateStock) {
                    return;
                }
                if (webProductList != null) {
                    ArrayList<ProductInfo> productInfos = webProductList.products;
                    // Categories are added before the products on every parse, so the manager
                    // always gets them in this order.
                    GiftDataManager.getInstance().addDefaultCategories();
                    GiftDataManager.getInstance().updateProductList(productInfos, webProductList.count);
                }
            }
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }


    @Override
    public boolean isRepeatable() {
        return true;
    }
}
