/*
 * Builds a repeatable request that fetches paged records for one manage type and parses the reply
 * with RoomParser. The URL comes from HtmlRequestFormer using the stored manageType. equals and
 * hashCode both include that value on top of the base class's own comparison.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetMyManageReq extends HttpTaskWithErrorToast<RoomParser> {
	/**
	 * Set once by either constructor; it selects the URL and takes part in equality and hashing.
	 */
	private int manageType;
	public GetMyManageReq(int manageType, IHttpCallback<RoomParser> callback) {
		super(callback);
		this.manageType = manageType;
	}

	public GetMyManageReq(Context context, int manageType, IHttpCallback<RoomParser> callback) {
		super(context, callback);
		this.manageType = manageType;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		GetMyManageReq that = (GetMyManageReq) o;

		return manageType == that.manageType;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Example: a base hash h and a manageType of 3 give 31*h + 3.
		result = 31 * result + manageType;
		return result;
	}

	@Override
	public int getRequestType() {
		return 10003012;
	}

	@Override
	public RoomParser createParser() {
		return new RoomParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getPagedRecordsUrl(manageType);
	}

}
