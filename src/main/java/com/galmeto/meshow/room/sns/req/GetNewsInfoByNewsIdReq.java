/*
 * Requests details for a single news item by id and parses them with UserNewParser. The id drives
 * the URL and is folded into equals and hashCode on top of the base class's own comparison.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserNewParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * 
 * 根据 newsId 获取动态的详细信息
 *
 */
public class GetNewsInfoByNewsIdReq extends HttpTaskWithErrorToast {
	long newsId;

	public GetNewsInfoByNewsIdReq(Context context, long newsId, IHttpCallback<UserNewParser> callback) {
		super(context, callback);
		this.newsId = newsId;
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

		GetNewsInfoByNewsIdReq that = (GetNewsInfoByNewsIdReq) o;

		return newsId == that.newsId;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// XOR of the long's high and low halves; newsId 5 contributes 5, because its high half is
		// 0.
		result = 31 * result + (int) (newsId ^ (newsId >>> 32));
		return result;
	}

	@Override
	public int getRequestType() {
		return 20006012;
	}

	@Override
	public Parser createParser() {
		// With the raw base type, the compiler does not tie this parser to the UserNewParser
		// callback, so changing one means changing the other.
		return new UserNewParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getNewsLikeUrl(newsId);
	}

}
