/*
 * Sends a POST to the acceptOrRefuseUp endpoint with the inviteId, a state value and the device
 * id, plus the user id and token flags. The constructor stores the first two and asks
 * DeviceInfo.obtain to fill deviceId through updateDeviceId. configureErrors adds the general
 * error set on top of the parent's.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DeviceInfo;

public class SongAcceptOrRefuseUpReq extends HttpTaskV2ErrorToast<RcParser> {

	@HttpParam
	private long inviteId;

	@HttpParam
	private int state;

	@HttpParam
	private String deviceId;

	public SongAcceptOrRefuseUpReq(Context context, long inviteId, int state, IHttpCallback<RcParser> iHttpCallback) {
		super(context, iHttpCallback);
		this.inviteId = inviteId;
		this.state = state;
		// deviceId is set only when DeviceInfo.obtain invokes updateDeviceId; if the request is
		// sent before that callback runs, deviceId is still null.
		DeviceInfo.obtain(this::updateDeviceId);
	}

	private void updateDeviceId(DeviceInfo deviceInfo) {
		this.deviceId = deviceInfo.deviceUid;
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	@Override
	public boolean isSingleTask() {
		return true;
	}

	@Override
	protected String getPath() {
		return "/kk-sc-emotional-song-server/emotional/song/acceptOrRefuseUp";
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}


	@Override
	public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
		super.configureErrors(errorBuilder);
		ErrorFactoryV2.registerGeneralErrors(errorBuilder);
	}

}
