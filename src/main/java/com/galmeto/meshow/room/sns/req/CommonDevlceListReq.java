/*
 * Fetches the common-device list: the task stores no parameters, getUrl takes its address from
 * HtmlRequestFormer.getTokenCheckUrl, and each run reads the reply with a new DeviceListParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.DeviceListParser;

/**
 * 常用设备列表
 */
public class CommonDevlceListReq extends HttpTaskWithErrorToast<DeviceListParser> {

	@Override
	public int getRequestType() {
		// Fixed type code, the same for every instance, since the task carries no per-instance
		// data.
		return 50001029;
	}


	public CommonDevlceListReq(Context context, IHttpCallback<DeviceListParser> iHttpCallback) {
		super(context, iHttpCallback);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public DeviceListParser createParser() {
		return new DeviceListParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getTokenCheckUrl();
	}
}
