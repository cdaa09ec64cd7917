/*
 * Deletes one news item by id: the id feeds HtmlRequestFormer.getNewsDetailUrl, an RcParser reads
 * the reply, and equals and hashCode rest on the id plus the superclass state.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class DeleteNewsReq extends HttpTaskWithErrorToast {
	private long newsId;

	/**
	 * Passes only a Context up, so this constructor registers no callback.
	 */
	public DeleteNewsReq(Context context, long newsId) {
		super(context);
		this.newsId = newsId;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;

		DeleteNewsReq that = (DeleteNewsReq) o;

		// Equal only when the class, the superclass state and the news id all match.
		return newsId == that.newsId;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// XOR folds the high 32 bits onto the low 32. For example, newsId 7 has zero high bits, so
		// it adds 7 to 31 times the super hash.
		result = 31 * result + (int) (newsId ^ (newsId >>> 32));
		return result;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public Parser createParser() {
		return new RcParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getNewsDetailUrl(newsId);
	}

	@Override
	public int getRequestType() {
		return 20006003;
	}
}
