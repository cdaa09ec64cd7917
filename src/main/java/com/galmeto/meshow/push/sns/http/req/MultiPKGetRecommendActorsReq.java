/*
 * Fetches one page of recommended actors for multi-PK. It sends offset and pageSize and parses the
 * reply into MultiPKActorRoomNodeInfo. Unlike the follow-actors request, it does not override
 * getNormalParamFlags, so any common parameters are those HttpTaskV2ErrorToast adds by default.
 */
package com.galmeto.meshow.push.sns.http.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.push.struct.MultiPKActorRoomNodeInfo;

public class MultiPKGetRecommendActorsReq extends HttpTaskV2ErrorToast<DataValueParser<MultiPKActorRoomNodeInfo>> {

    /**
     * Sent as given; no checks on either paging value.
     */
    @HttpParam
    private int offset;

    @HttpParam
    private int pageSize;

    public MultiPKGetRecommendActorsReq(Context context, int offset, int pageSize, IHttpCallback<DataValueParser<MultiPKActorRoomNodeInfo>> callback) {
        super(context, callback);
        this.offset = offset;
        this.pageSize = pageSize;
    }

    @Override
    public DataValueParser<MultiPKActorRoomNodeInfo> createParser() {
        // The anonymous subclass keeps the item type in its generic superclass at runtime.
        return new DataValueParser<MultiPKActorRoomNodeInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/pkApi/newVideoPk/getRecommendActors";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
