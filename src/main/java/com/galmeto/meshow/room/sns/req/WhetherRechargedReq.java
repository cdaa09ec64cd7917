/*
 * Requests the limit-period URL built from an int type and parses the reply with RechargedParser.
 * The type is fixed at construction and read each time getUrl runs.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.RechargedParser;

public class WhetherRechargedReq extends HttpTask<RechargedParser> {
	private int type = 0;
	/**
	 * Builds a request without Context or callback; the other constructor passes both to the base
	 * task.
	 */
	public WhetherRechargedReq(int type) {
		this.type = type;
	}

	@Override
	public RechargedParser createParser() {
		return new RechargedParser();
	}
	public WhetherRechargedReq(Context context, int type, IHttpCallback<RechargedParser> callback) {
		super(context, callback);
		this.type = type;
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getLimitPeriodUrl(type);
	}

	@Override
	public int getRequestType() {
		return 10005036;
	}
	@Override
	public boolean isRepeatable() {
		return true;
	}
}
