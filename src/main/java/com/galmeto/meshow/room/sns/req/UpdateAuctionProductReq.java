/*
 * Reuses UpdateProductReq for an auction product. It adds four auction fields copied from the same
 * CommodityEditInfo and redirects the call to the SG server's updateAuctionProduct path.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.CommodityEditInfo;

public class UpdateAuctionProductReq extends UpdateProductReq {

	@HttpParam
	private long minIncrease;
	@HttpParam
	private long upsetPrice;
	@HttpParam
	private int isValid;
	@HttpParam
	private long auctionId;
	
	public UpdateAuctionProductReq(Context context, CommodityEditInfo structEdit, IHttpCallback<RcParser> callback) {
		super(context, structEdit, callback);
		// The mapping is score to minIncrease, price to upsetPrice, status to isValid and sellerId
		// to auctionId, all read after super has run.
		minIncrease = structEdit.score;
		upsetPrice = structEdit.price;
		isValid = structEdit.status;
		auctionId = structEdit.sellerId;
	}
	
	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
	}
	
	@Override
	protected String getPath() {
		return "/liveshop/updateAuctionProduct";
	}

}
