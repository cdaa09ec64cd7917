/*
 * POSTs to unLockPositionAndUp for one seat position in a room, sending position, roomId and the
 * device id with the user id and token flags. The constructor stores the seat values and asks
 * DeviceInfo.obtain to supply deviceId through updateDeviceId, and the general error set is added
 * after the parent's.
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

public class SongUnlockInMicReq extends HttpTaskV2ErrorToast<RcParser> {

	@HttpParam
	private int position;

	@HttpParam
	private long roomId;

	@HttpParam
	private String deviceId;

	public SongUnlockInMicReq(Context context, int position, long roomId, IHttpCallback<RcParser> iHttpCallback) {
		super(context, iHttpCallback);
		this.position = position;
		this.roomId = roomId;
		// deviceId stays null until DeviceInfo.obtain calls updateDeviceId, so the request carries
		// it only once that callback has run.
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
	protected String getPath() {
		return "/kk-sc-emotional-song-server/emotional/song/unLockPositionAndUp";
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
