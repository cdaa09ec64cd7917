/*
 * Fetches one page of followed actors for multi-PK. It sends offset and pageSize with the user id
 * and token and parses the reply through DataValueParser into MultiPKActorRoomNodeInfo. Callers
 * page by raising offset between calls.
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.push.struct.MultiPKActorRoomNodeInfo;

public class MultiPKGetFollowActorsReq extends HttpTaskV2ErrorToast<DataValueParser<MultiPKActorRoomNodeInfo>> {

    /**
     * offset and pageSize are sent unchanged; the constructor does no check for negative or zero
     * values.
     */
    @HttpParam
    private int offset;

    @HttpParam
    private int pageSize;

    public MultiPKGetFollowActorsReq(Context context,int offset, int pageSize, IHttpCallback<DataValueParser<MultiPKActorRoomNodeInfo>> callback) {
        super(context, callback);
        this.offset = offset;
        this.pageSize = pageSize;
    }

    @Override
    public DataValueParser<MultiPKActorRoomNodeInfo> createParser() {
        // The trailing {} declares an anonymous subclass, whose generic superclass keeps
        // MultiPKActorRoomNodeInfo as the type argument at runtime.
        return new DataValueParser<MultiPKActorRoomNodeInfo>(){};
    }

    @Override
    public int getNormalParamFlags() {
        // Both flags are OR-ed together, so the user id and token accompany every page request.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/pkApi/newVideoPk/getFollowActors";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
