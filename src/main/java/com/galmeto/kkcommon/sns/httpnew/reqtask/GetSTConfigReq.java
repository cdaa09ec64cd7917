package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Downloads the beauty configuration JSON from a fixed address (kk.server points it at that server). The
 * response may be cached.
 */
public class GetSTConfigReq extends HttpTask<STBeautyConfig.STBeanParser> {

	/**
	 * Needs only a callback and takes no Context.
	 */
	public GetSTConfigReq(IHttpCallback<STBeautyConfig.STBeanParser> callback) {
		super(callback);
	}

	@Override
	public STBeautyConfig.STBeanParser createParser() {
		return new STBeautyConfig.STBeanParser();
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	@Override
	public int getRequestType() {
		return 999900004;
	}

	@Override
	public String getUrl() {
		return com.galmeto.kkcommon.sns.MeshowServerConfig.onLocalServer("https://apk.liveapp.example/share/sensetime/V3/sensetime.json");
	}
}
