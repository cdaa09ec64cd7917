/*
 * Deletes one user poster by id: the id goes to HtmlRequestFormer.getResourceDetailUrl, and an
 * RcParser reads the reply.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class DeleteUserPoster extends HttpTaskWithErrorToast<RcParser> {
	/**
	 * Package-private; this class does not override equals or hashCode, so the id plays no part in
	 * them.
	 */
	long posterId;

	public DeleteUserPoster(Context context, long posterId, IHttpCallback<RcParser> iHttpCallback) {
		super(context, iHttpCallback);
		this.posterId = posterId;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}


	@Override
	public int getRequestType() {
		return 10004016;
	}


	@Override
	public RcParser createParser() {
		return new RcParser();
	}


	@Override
	public String getUrl() {
		return HtmlRequestFormer.getResourceDetailUrl(posterId);
	}
}
