/*
 * Requests one page of grow-up advice videos and hands the parsed ActorGrowUpVideoList to the
 * caller's callback. The constructor fills the @HttpParam fields, and createParser supplies the
 * typed parser. getBaseUrl and getPath name the server and endpoint for the base task.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.ActorGrowUpVideoList;

public class ActorGrowUpFindVideoReq extends HttpTaskV2<ObjectValueParser<ActorGrowUpVideoList>> {

    /**
     * start, count and tag are stored exactly as the caller gives them, with no range check, so a
     * negative start or zero count goes out unchanged.
     */
    @HttpParam
    private int start;
    @HttpParam
    private int count;
    @HttpParam
    private int tag;

    public ActorGrowUpFindVideoReq(Context context, IHttpCallback<ObjectValueParser<ActorGrowUpVideoList>> callback,
                                   int start, int count, int tag) {
        super(context, callback);
        this.start = start;
        this.count = count;
        this.tag = tag;
    }

    @Override
    public ObjectValueParser<ActorGrowUpVideoList> createParser() {
        // The empty braces make an anonymous subclass, so ActorGrowUpVideoList stays recorded as
        // the superclass type argument where reflection can read it; a plain instance would have
        // that type erased.
        return new ObjectValueParser<ActorGrowUpVideoList>() {
        };
    }

    @Override
    protected String getPath() {
        return "/actorGrowUp/advice/findVideo";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
