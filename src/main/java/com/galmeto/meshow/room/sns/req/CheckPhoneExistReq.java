/*
 * Builds a request for one phone number: the URL comes from HtmlRequestFormer.getSmsCodeUrl with
 * the phone and three fixed numbers, and the reply is read by an RcParser. The task reports type
 * 40000020 and asks for a callback. It counts as equal to another task only when the base task and
 * the phone both match.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class CheckPhoneExistReq extends HttpTask {

	/**
	 * 手机号
	 */
	String phone;

	@Override
	public Parser createParser() {
		return new RcParser();
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		// This uses getClass rather than instanceof, so an instance of a subclass never equals
		// this one, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		CheckPhoneExistReq that = (CheckPhoneExistReq) o;

		// Two null phones count as equal, and hashCode below maps a null phone to 0 so that equal
		// tasks hash alike.
		return phone != null ? phone.equals(that.phone) : that.phone == null;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (phone != null ? phone.hashCode() : 0);
		return result;
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getSmsCodeUrl(phone, 8, 0, 1);
	}

	@Override
	public int getRequestType() {
		return 40000020;
	}

	@Override
	public boolean shouldCallback() {
		return true;
	}
}
