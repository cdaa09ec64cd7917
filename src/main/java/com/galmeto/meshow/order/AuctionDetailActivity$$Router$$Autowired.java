/*
 * Copies the route's Intent extras into the same-named public fields of the AuctionDetailActivity
 * passed as target. Primitive fields use their current value as the default, so a missing extra
 * leaves them unchanged.
 */
package com.galmeto.meshow.order;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class AuctionDetailActivity$$Router$$Autowired implements IAutowired {
    private Gson gson;

    @Override
    public void inject(Object target) {
        gson = new Gson();

        com.galmeto.meshow.order.AuctionDetailActivity substitute =(com.galmeto.meshow.order.AuctionDetailActivity)target;
        substitute.productId = substitute.getIntent().getLongExtra("productId", substitute.productId);
        substitute.sellerId = substitute.getIntent().getLongExtra("sellerId", substitute.sellerId);
        // Unlike the primitive extras, wechat has no default and becomes null when the extra is
        // absent.
        substitute.wechat = substitute.getIntent().getStringExtra("wechat");
        substitute.actorStockNum = substitute.getIntent().getIntExtra("actorStockNum", substitute.actorStockNum);
        substitute.canPickUp = substitute.getIntent().getBooleanExtra("canPickUp", substitute.canPickUp);
        substitute.isPreview = substitute.getIntent().getBooleanExtra("isPreview", substitute.isPreview);
    }
}
