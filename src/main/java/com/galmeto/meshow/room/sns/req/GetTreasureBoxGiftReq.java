/*
 * Fetches the gifts of one box from the URL that HtmlRequestFormer.getTreasureBoxGiftUrl builds
 * from boxId. It parses them into TreasureBoxGiftInfo through an ObjectValueParser under request
 * type 51140101.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.TreasureBoxGiftInfo;

public class GetTreasureBoxGiftReq extends HttpTaskWithErrorToast<ObjectValueParser<TreasureBoxGiftInfo>> {

	private Context context;
	/**
	 * This value is fixed at construction and is the only input to getUrl, so tasks for different
	 * boxes differ only in their URL.
	 */
	private int boxId;

	public GetTreasureBoxGiftReq(Context context, int boxId, IHttpCallback<ObjectValueParser<TreasureBoxGiftInfo>> callback) {
		super(context, callback);
		this.context = context;
		this.boxId = boxId;
	}

	@Override
	public ObjectValueParser<TreasureBoxGiftInfo> createParser() {
		return new ObjectValueParser<TreasureBoxGiftInfo>() {
		};
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getTreasureBoxGiftUrl(boxId);
	}

	@Override
	public int getRequestType() {
		return 51140101;
	}

	@Override
	public boolean shouldCallback() {
		return true;
	}
}
