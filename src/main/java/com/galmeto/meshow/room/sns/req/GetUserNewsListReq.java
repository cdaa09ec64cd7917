/*
 * Fetches a page of a user's list through HttpRequestFormer.getOrderRecordUrl with userId, start
 * and count, parses it with UserDynamicListParser, and reports request type 20006004. Both equals
 * and hashCode add all three fields on top of those of the base task, so two tasks match only when
 * the user and the paging window are the same.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.UserDynamicListParser;

public class GetUserNewsListReq extends HttpTaskWithErrorToast<UserDynamicListParser> {

	private long userId;
	private int start;
	private int count;

	public GetUserNewsListReq(Context context, long userId, int start, int count, IHttpCallback<UserDynamicListParser> callback) {
		super(context, callback);
		this.userId = userId;
		this.start = start;
		this.count = count;
	}

	@Override
	public UserDynamicListParser createParser() {
		return new UserDynamicListParser();
	}

	@Override
	public long[] getSilentCodes() {
		// The codes 0 and 6040102 go to the silent-code hook of the error-toast base class.
		return new long[]{0L, 6040102L};
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Using instanceof rather than getClass lets an instance of a subclass compare equal when
		// its fields match.
		if (!(o instanceof GetUserNewsListReq)) return false;
		if (!super.equals(o)) return false;

		GetUserNewsListReq that = (GetUserNewsListReq) o;

		if (userId != that.userId) return false;
		if (start != that.start) return false;
		return count == that.count;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// This folds the 64-bit userId into 32 bits by XOR-ing its high and low halves, as
		// Long.hashCode does; for example, a userId of 1L<<32 gives 1.
		result = 31 * result + (int) (userId ^ (userId >>> 32));
		result = 31 * result + start;
		result = 31 * result + count;
		return result;
	}

	@Override
	public String getUrl() {
		return HttpRequestFormer.getOrderRecordUrl(userId, start, count);
	}

	@Override
	public int getRequestType() {
		return 20006004;
	}

	@Override
	public boolean shouldCallback() {
		return true;
	}
}
