/*
 * Asks the HTTP_SERVER_NEW server, at /kkmocEC/isWhiteActor, about the single actorId given to the
 * constructor and parses the reply into a ResultInfo; unlike the sibling goods requests there is
 * no room or paging value.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ResultInfo;

/**
 * 判断是否有带货权限（主播）
 */
public class GetBringGoodsWhiteActorReq extends HttpTaskV2<ObjectValueParser<ResultInfo>> {
    @HttpParam
    private long actorId;

    public GetBringGoodsWhiteActorReq(Context context, long actorId, IHttpCallback<ObjectValueParser<ResultInfo>> cb) {
        super(context, cb);
        this.actorId = actorId;
    }

    @Override
    public ObjectValueParser<ResultInfo> createParser() {
        // The anonymous subclass keeps ResultInfo as the parser's recorded type argument.
        return new ObjectValueParser<ResultInfo>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kkmocEC/isWhiteActor";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
