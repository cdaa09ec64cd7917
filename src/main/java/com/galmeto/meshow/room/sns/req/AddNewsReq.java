/*
 * Publishes a user news entry. The whole UserNews object is handed to HtmlRequestFormer to build
 * the URL, and the reply is parsed by AddNewsParser. Equality and hashing add the news object to
 * the inherited state, so they rely on UserNews's own equals and hashCode.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.AddNewsParser;

public class AddNewsReq extends HttpTaskWithErrorToast {
    private UserNews news;

    public AddNewsReq(Context context, UserNews userNews, IHttpCallback<AddNewsParser> cb) {
        super(context, cb);
        this.news = userNews;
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

        AddNewsReq addNewsReq = (AddNewsReq) o;

        // A null news equals only another null news; otherwise UserNews.equals decides.
        return news != null ? news.equals(addNewsReq.news) : addNewsReq.news == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null news hashes as 0, which is consistent with equals treating two nulls as equal.
        result = 31 * result + (news != null ? news.hashCode() : 0);
        return result;
    }

    @Override
    public Parser createParser() {
        return new AddNewsParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getNewsPublishUrl(news);
    }

    @Override
    public int getRequestType() {
        return 20006002;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
