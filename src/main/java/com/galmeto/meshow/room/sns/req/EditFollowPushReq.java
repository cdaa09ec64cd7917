/*
 * Changes a follow-push setting: the push type, switch value and user id go to
 * HtmlRequestFormer.getOperateStatusUrl, an RcParser reads the reply, and two result codes are
 * marked silent.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class EditFollowPushReq extends HttpTaskWithErrorToast<RcParser> {

	@Override
	public int getRequestType() {
		return 51011008;
	}


	public EditFollowPushReq(Context context, int pushType, int pushSwitch, long userId, IHttpCallback<RcParser> iHttpCallback) {
		super(context, iHttpCallback);
		this.pushType = pushType;
		this.pushSwitch = pushSwitch;
		this.userId = userId;
	}

	private int pushType;
	private int pushSwitch;
	private long userId;

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long[] getSilentCodes(){
		// The second code is larger than Integer.MAX_VALUE; it fits only because the array is
		// long[] and the literal carries the L suffix.
		return new long[]{0L, 5101100803L};
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getOperateStatusUrl(pushType, pushSwitch, userId);
	}
}
