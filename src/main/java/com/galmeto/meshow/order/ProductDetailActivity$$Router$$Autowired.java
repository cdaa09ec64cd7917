/*
 * Copies launch extras from the activity's Intent into its public fields, keyed by field name.
 * Number and boolean reads default to the field's current value, so a missing extra leaves the
 * field unchanged; the string read yields null when absent.
 */
package com.galmeto.meshow.order;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class ProductDetailActivity$$Router$$Autowired implements IAutowired {
    private Gson gson;

    @Override
    public void inject(Object obj) {
        gson = new Gson();
        // obj must be a ProductDetailActivity; any other object makes this cast throw
        // ClassCastException before any field is touched.
        ProductDetailActivity substitute = (ProductDetailActivity) obj;
        //noinspection ConstantConditions
        substitute.productId = substitute.getIntent().getLongExtra("productId",  substitute.productId);
        //noinspection ConstantConditions
        substitute.sellerId = substitute.getIntent().getLongExtra("sellerId",  substitute.sellerId);
        //noinspection ConstantConditions
        substitute.wechat = substitute.getIntent().getStringExtra("wechat");
        //noinspection ConstantConditions
        substitute.actorStockNum = substitute.getIntent().getIntExtra("actorStockNum",  substitute.actorStockNum);
        //noinspection ConstantConditions
        substitute.canPickUp = substitute.getIntent().getBooleanExtra("canPickUp",  substitute.canPickUp);
        //noinspection ConstantConditions
        substitute.isPreview = substitute.getIntent().getBooleanExtra("isPreview",  substitute.isPreview);
    }
}
