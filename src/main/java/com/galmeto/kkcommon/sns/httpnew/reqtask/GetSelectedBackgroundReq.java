/*
 * Fetches the selected background for a room from HTTP_SERVER_NEW into a BackgroundList. roomId
 * and roomSource are both @HttpParam fields, each set once in the constructor. The task is marked
 * repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BackgroundList;

public class GetSelectedBackgroundReq extends HttpTaskV2ErrorToast<ObjectValueParser<BackgroundList>> {

	@HttpParam
	private long roomId;

	@HttpParam
	private int roomSource;

	public GetSelectedBackgroundReq(Context context, long roomId, int roomSource,
                                    IHttpCallback<ObjectValueParser<BackgroundList>> mCommonCallback) {
		super(context, mCommonCallback);
		this.roomId = roomId;
		this.roomSource = roomSource;
	}

	@Override
	public ObjectValueParser<BackgroundList> createParser() {
		// The empty anonymous subclass keeps BackgroundList in its generic superclass signature
		// for runtime lookup.
		return new ObjectValueParser<BackgroundList>(){};
	}

	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
	}

	@Override
	protected String getPath() {
		return "/setting/user/getSelectedBackground";
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public int getNormalParamFlags() {
		// Returns a raw flag value rather than a combination of named NormalParam constants.
		return 16;
	}
}
