/*
 * Loads comments for one topic, building the URL from topicId and parsing the reply with
 * TopicCommentParser, with errors shown through the toast base task. Equality and hashing add
 * topicId to the base task's, so requests for the same topic compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.TopicCommentParser;

public class GetCommentListByTopicReq extends HttpTaskWithErrorToast {
    long topicId;

    public GetCommentListByTopicReq(long topicId, IHttpCallback<TopicCommentParser> callback){
        super(callback);
        this.topicId = topicId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GetCommentListByTopicReq that = (GetCommentListByTopicReq) o;
        return topicId == that.topicId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // XORs the high and low 32 bits of the long. For example, topicId 2^32 + 5 gives 1 ^ 5 = 4
        // once cast to int.
        result = 31 * result + (int) (topicId ^ (topicId >>> 32));
        return result;
    }

    @Override
    public Parser createParser() {
        return new TopicCommentParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getTopicActionUrl(topicId);
    }

    @Override
    public int getRequestType() {
        return 20006029;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
