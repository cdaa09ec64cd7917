/*
 * Registers page paths under the host "meshow". initMap fills routeMapper with path-to-activity
 * entries and, for pages that take arguments, puts a map of parameter names to integer codes into
 * paramsMapper, keyed by the activity class. The base class setup runs first. Each path is then
 * followed at once by its parameter map, if it has one.
 */
package com.galmeto.gen.router;

import com.galmeto.complib.router.ui.BaseCompRouter;
import com.galmeto.meshow.goldtask.traintask.TrainPetActivity;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.nft.MyNftActivity;
import com.galmeto.meshow.nft.mystock.NftMyStockDetailActivity;
import com.galmeto.meshow.nft.nftdetail.NftDetailActivity;
import com.galmeto.meshow.nft.paysuccess.NftPaySuccessActivity;
import com.galmeto.meshow.order.AuctionDetailActivity;
import com.galmeto.meshow.order.ProductDetailActivity;
import com.galmeto.meshow.order.ProductListActivity;
import com.galmeto.meshow.welfare.WelfareActivity;

import java.util.HashMap;

/**
 * "@desc": 自动生成 ，请勿修改
 */
public class MeshowUiRouter extends BaseCompRouter {
	@Override
	public void initMap() {
		super.initMap();
		routeMapper.put("/imChatActivity", MeshowIMDetailActivity.class);
		paramsMapper.put(MeshowIMDetailActivity.class, new HashMap<String, Integer>() {
			{
				put("identify", 8);
				put("from", 3);
			}
		});
		routeMapper.put("/productList", ProductListActivity.class);
		paramsMapper.put(ProductListActivity.class, new HashMap<String, Integer>() {
			{
				put("title", 8);
				put("windowId", 3);
			}
		});
		// AuctionDetailActivity and ProductDetailActivity carry identical six-entry maps, but as
		// separate objects, so editing one leaves the other unchanged.
		routeMapper.put("/auctionDetail", AuctionDetailActivity.class);
		paramsMapper.put(AuctionDetailActivity.class, new HashMap<String, Integer>() {
			{
				put("sellerId", 4);
				put("productId", 4);
				put("isPreview", 0);
				put("wechat", 8);
				put("actorStockNum", 3);
				put("canPickUp", 0);
			}
		});
		routeMapper.put("/productDetail", ProductDetailActivity.class);
		paramsMapper.put(ProductDetailActivity.class, new HashMap<String, Integer>() {
			{
				put("sellerId", 4);
				put("productId", 4);
				put("isPreview", 0);
				put("wechat", 8);
				put("actorStockNum", 3);
				put("canPickUp", 0);
			}
		});
		routeMapper.put("/trainPet", TrainPetActivity.class);
		// The path "/goldTask" opens WelfareActivity; a path here need not match its class name.
		routeMapper.put("/goldTask", WelfareActivity.class);
		routeMapper.put("/nftshop", MyNftActivity.class);
		paramsMapper.put(MyNftActivity.class, new HashMap<String, Integer>() {
			{
				put("roomId", 4);
			}
		});
		routeMapper.put("/NftMyStockDetailActivity", NftMyStockDetailActivity.class);
		paramsMapper.put(NftMyStockDetailActivity.class, new HashMap<String, Integer>() {
			{
				put("buyNftId", 8);
			}
		});
		// Codes are set per class, not per name: "roomId" is 8 here but 4 for MyNftActivity above,
		// so a shared name cannot be assumed to share a code.
		routeMapper.put("/NftDetailActivity", NftDetailActivity.class);
		paramsMapper.put(NftDetailActivity.class, new HashMap<String, Integer>() {
			{
				put("publishNftId", 8);
				put("roomId", 8);
			}
		});
		routeMapper.put("/NftPaySuccessActivity", NftPaySuccessActivity.class);
	}

	@Override
	public String getHost() {
		return "meshow";
	}
}
