package com.galmeto.fillmoney;

import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

class PaySuccessActivity$1 implements IHttpCallback<BannerListParser> {
	/**
	 * Must be set before onResult runs; both outcomes go to this activity.
	 */
	PaySuccessActivity activity;

	@Override
	public void onResult(BannerListParser parser) {
		if (parser.getResultCode() == 0L) {
			activity.showBanners(parser.banners);
		} else {
			activity.showBanners(null); //无论是否请求成功 都应该有包裹banner
		}
	}
}
