/*
 * Fetches a page of topics or comments for a topic type, using getNewsTypeCountUrl and parsing
 * with TopicCommentParser. The class extends the raw HttpTaskWithErrorToast, so createParser
 * returns the plain Parser type. equals and hashCode both cover topicType, pageIndex and the base
 * state, which keeps them consistent.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.TopicCommentParser;

public class GetRecommendTopicOrCommentReq extends HttpTaskWithErrorToast {

	int topicType;
	int pageIndex;

	/**
	 * The callback is typed for TopicCommentParser, but the raw base type means the compiler does
	 * not check it against the parser that createParser returns.
	 */
	public GetRecommendTopicOrCommentReq(int topicType, int pageIndex, IHttpCallback<TopicCommentParser> callback) {
		super(callback);
		this.topicType = topicType;

		this.pageIndex = pageIndex;

	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// The base class's equality must hold before the topic type and page index are compared.
		if (!super.equals(o)) return false;
		GetRecommendTopicOrCommentReq that = (GetRecommendTopicOrCommentReq) o;
		if (topicType != that.topicType) return false;
		return pageIndex == that.pageIndex;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + topicType;
		result = 31 * result + pageIndex;
		return result;
	}

	@Override
	public Parser createParser() {
		return new TopicCommentParser();
	}

	@Override
	public String getUrl() {
		return HtmlRequestFormer.getNewsTypeCountUrl(topicType, pageIndex);
	}

	@Override
	public int getRequestType() {

		return 20006021;
	}
	
	@Override
	public boolean isRepeatable() {
		return true;
	}

}
