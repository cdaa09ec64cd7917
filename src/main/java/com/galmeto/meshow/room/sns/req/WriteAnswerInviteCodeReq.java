/*
 * Sends the inviteCode field to the invite URL and reads the reply with RcParser. It also declares
 * a set of silent result codes for the error-toast base task.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class WriteAnswerInviteCodeReq extends HttpTaskWithErrorToast<RcParser> {

	private String inviteCode;
	@Override
	public long[] getSilentCodes() {
		// A new array is built on each call, so changing a returned array does not affect later
		// calls.
		return new long[] {
				0L,
				30001004L,
				30001011L,
				10000000L,
				10000001L,
				20001001L,
				5105041804L,
				5105041805L,
				5105041806L,
			  };
	}

	@Override
	public RcParser createParser() {
		return new RcParser();
	}
	public WriteAnswerInviteCodeReq() {}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getInviteUrl(inviteCode);
	}

	@Override
	public int getRequestType() {
		return 51050418;
	}
	@Override
	public boolean isRepeatable() {
		return true;
	}
}
