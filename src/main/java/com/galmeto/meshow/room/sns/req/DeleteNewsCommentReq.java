/*
 * Deletes a news comment by id: the long id is passed to HtmlRequestFormer.getCommentLikeUrl for
 * the address and is included in equals and hashCode, so two tasks for the same comment match.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

/**
 * Extends the raw, untyped task, so createParser returns a plain Parser and the constructor takes
 * no callback.
 */
public class DeleteNewsCommentReq extends HttpTaskWithErrorToast {
	long commentId;

	public DeleteNewsCommentReq(Context context,long commentId) {
		super(context);
		this.commentId = commentId;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;

		DeleteNewsCommentReq that = (DeleteNewsCommentReq) o;

		return commentId == that.commentId;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Folds the 64-bit id into an int by XOR-ing its high half onto its low half. For example,
		// id 5 gives 5, but id 4294967297 (2^32+1) gives 1^1 = 0.
		result = 31 * result + (int) (commentId ^ (commentId >>> 32));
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
		return HtmlRequestFormer.getCommentLikeUrl(commentId);
	}

	@Override
	public int getRequestType() {
		return 20006006;
	}
}
