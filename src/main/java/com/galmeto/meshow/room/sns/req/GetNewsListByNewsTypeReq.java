/*
 * Requests one page of a user's news, filtered by news type, and parses it with
 * UserDynamicListParser. The user id, type and page index are passed unchanged to
 * HtmlRequestFormer to build the URL.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.UserDynamicListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetNewsListByNewsTypeReq extends HttpTaskWithErrorToast<UserDynamicListParser> {
	/**
	 * These three fields only shape the URL. The class does not override equals or hashCode, so
	 * they play no part in them.
	 */
	private long userId;
	private int newsType;
	private int pageIndex;
	public GetNewsListByNewsTypeReq(Context context, long userId, int newsType,  int pageIndex,  IHttpCallback<UserDynamicListParser> callback) {
		super(context, callback);
		this.userId = userId;
		this.newsType = newsType;
		this.pageIndex = pageIndex;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public int getRequestType() {
		return 20006030;
	}

	@Override
	public UserDynamicListParser createParser() {
		return new UserDynamicListParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getActorNewsUrl(userId, newsType, pageIndex);
	}


}
