/*
 * Posts a comment on a news item. The news id, target user id and comment text are all passed to
 * HtmlRequestFormer to build the URL, and the reply is parsed by AddNewsCommentParser. equals and
 * hashCode cover all three fields on top of the inherited state, so requests with the same news
 * item, target and text compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.AddNewsCommentParser;

public class AddNewsCommentReq extends HttpTaskWithErrorToast {
    long newsId;
    long targetUserId;
    String commentContent;

    public AddNewsCommentReq(Context context,long newsId,long targetUserId, String commentContent, IHttpCallback<AddNewsCommentParser> callback) {
        super(context, callback);
        this.newsId = newsId;
        this.targetUserId = targetUserId;
        this.commentContent = commentContent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        AddNewsCommentReq that = (AddNewsCommentReq) o;

        if (newsId != that.newsId) {
            return false;
        }
        if (targetUserId != that.targetUserId) {
            return false;
        }
        // Compares the text in a null-safe way: two null comments are equal, a null and a non-null
        // comment are not, and otherwise String.equals decides.
        return commentContent != null ? commentContent.equals(that.commentContent) : that.commentContent == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each long is folded by XORing its high and low halves. A null comment adds 0, which
        // matches equals treating two null comments as equal.
        result = 31 * result + (int) (newsId ^ (newsId >>> 32));
        result = 31 * result + (int) (targetUserId ^ (targetUserId >>> 32));
        result = 31 * result + (commentContent != null ? commentContent.hashCode() : 0);
        return result;
    }

    @Override
    public Parser createParser() {
        return new AddNewsCommentParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getCommentPostUrl(newsId, targetUserId, commentContent);
    }

    @Override
    public int getRequestType() {
        return 20006005;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
