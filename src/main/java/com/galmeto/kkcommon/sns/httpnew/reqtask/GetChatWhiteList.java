/*
 * Requests a white list for an actor through a URL built by HttpRequestFormer.getWhiteListUrl from
 * actorId and listType, tags the request with a fixed request type, and gives the ChatWhiteParser
 * the actorId as an extra. Each instance records its creation time in nanoseconds, and equals and
 * hashCode include it, so separately built requests with the same actor and list type do not
 * compare equal.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ChatWhiteParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class GetChatWhiteList extends HttpTaskWithErrorToast<ChatWhiteParser> {
    public long actorId;
    private int listType;

    private long createdNanos;//区分不同的实例

    public GetChatWhiteList(Context context, long actorId, int listType, IHttpCallback<ChatWhiteParser> cb) {
        super(context, cb);
        this.actorId = actorId;
        this.listType = listType;
        createdNanos = System.nanoTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike a getClass check, lets a subclass instance compare equal here if the
        // remaining checks pass.
        if (!(o instanceof GetChatWhiteList)) return false;
        if (!super.equals(o)) return false;
        GetChatWhiteList that = (GetChatWhiteList) o;
        if (actorId != that.actorId) return false;
        if (listType != that.listType) return false;
        return createdNanos == that.createdNanos;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (int) (actorId ^ (actorId >>> 32));
        result = 31 * result + listType;
        result = 31 * result + (int) (createdNanos ^ (createdNanos >>> 32));
        return result;
    }

    /**
     * Each call makes a fresh parser carrying the current actorId under the "actorId" extra.
     */
    @Override
    public ChatWhiteParser createParser() {
        ChatWhiteParser parser = new ChatWhiteParser();
        parser.putExtra("actorId", actorId);
        return parser;
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getWhiteListUrl(actorId, listType);
    }

    @Override
    public int getRequestType() {
        return 51011007;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
