/*
 * Refreshes the account credential through the HttpTaskWithErrorToast base, which takes a full URL
 * from HtmlRequestFormer.getAccountRefreshUrl in place of a base URL and path. The reply goes to
 * an RcParser, and getRequestType returns the fixed number 51011503.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 更新凭证
 *
 */
public class UpdateCertificateReq extends HttpTaskWithErrorToast<RcParser> {

	public UpdateCertificateReq(Context context, IHttpCallback<RcParser> callback) {
		super(context, callback);
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getAccountRefreshUrl();
	}

	@Override
	public int getRequestType() {
		return 51011503;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}
}
