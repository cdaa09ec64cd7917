/*
 * Fetches a page of recent topics for a topic type, parsing with a PopularTopicListParser whose
 * total-count key is overridden. The class extends the raw HttpTaskWithErrorToast type, so
 * createParser returns the plain Parser type.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.PopularTopicListParser;

public class GetPopularTopicListReq extends HttpTaskWithErrorToast {
	int topicType;
	int pageIndex;


	public GetPopularTopicListReq(IHttpCallback<PopularTopicListParser> callback, int topicType, int pageIndex) {
		super(callback);
		this.topicType = topicType;
		this.pageIndex = pageIndex;
	}

	@Override
	public Parser createParser() {
		return new PopularTopicListParser() {
			@Override
			public String getCountTotalKey() {
				// The parser takes the total item count from the response field named newsCount.
				return "newsCount";
			}
		};
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getRecentListUrl(topicType, pageIndex);
	}

	@Override
	public int getRequestType() {
		return 20000406;
	}
	
	@Override
	public boolean isRepeatable() {
		return true;
	}

}
