/*
 * Deletes one common device: the id given to the constructor goes into the address built by
 * HtmlRequestFormer.getDeviceBindUrl, and an RcParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 删除常用设备的请求
 */
public class DelCommonDeviceReq extends HttpTaskWithErrorToast<RcParser> {

	@Override
	public int getRequestType() {
		return 50001028;
	}


	public DelCommonDeviceReq(Context context, IHttpCallback<RcParser> iHttpCallback, String deviceId) {
		super(context, iHttpCallback);
		this.deviceId = deviceId;
	}

	/**
	 * Set only in the constructor; a null id reaches getDeviceBindUrl unchanged.
	 */
	private String deviceId;

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getDeviceBindUrl(deviceId);
	}
}
