/*
 * Requests another user's profile page data by user id from the HTTP_SERVER_SG server and parses
 * it into a NameCardInfo through ProfileParser. When the parsed card belongs to the current user,
 * the parser also stores it through CommonSetting, so loading one's own page refreshes the saved
 * profile. equals and hashCode both add otherUserId on top of the base fields.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.Log;

public class GetPersonInfoReq extends HttpTaskV2ErrorToast<ProfileParser> {

	@HttpParam
	private long otherUserId;

	/**
	 * <p>个人主页</p>
	 * @param otherUserId 对方Id
	 */
	public GetPersonInfoReq(Context appContext, long otherUserId, IHttpCallback<ProfileParser> callback) {
		super(appContext, callback);
		this.otherUserId = otherUserId;
		// Sets the inherited retry flag for every instance of this task.
		retryRequested = true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;

		GetPersonInfoReq req = (GetPersonInfoReq) o;

		if (otherUserId != req.otherUserId)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Folds the 64-bit id into an int by XORing its high and low halves. For example,
		// 4294967298 (0x100000002) XOR 1 gives 0x100000003, which truncates to 3.
		result = 31 * result + (int) (otherUserId ^ (otherUserId >>> 32));
		return result;
	}

	@Override
	protected String getBaseUrl() {
		return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
	}

	@Override
	protected String getPath() {
		return "/userApi/personalHomePage/getInfo";
	}

	@Override
	public ProfileParser createParser() {
		return new ProfileParser() {
			@Override
			protected void onProfileParsed(NameCardInfo result) {
				// A null result, or a card that belongs to some other user, is left unsaved.
				if (result != null && CommonSetting.getInstance().isMySelf(result.getUserId())) {
					Log.logDoTaskMsgIn(GetPersonInfoReq.this.tag, "====0723 ViewNameCardReq afterParse saveMyProfile");
					CommonSetting.getInstance().saveMyProfile(result);
				}
			}
		};
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public int getNormalParamFlags() {
		return 144;
	}
}
