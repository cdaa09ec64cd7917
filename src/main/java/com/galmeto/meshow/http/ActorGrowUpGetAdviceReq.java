/*
 * Fetches advice for the signed-in user, parsed as ActorGrowUpAdviceInfo. The constructor copies
 * the user id and token from CommonSetting into @HttpParam fields. createParser gives the typed
 * parser, and the target is the HTTP_SERVER_NEW host plus the getAdvice path.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.ActorGrowUpAdviceInfo;

public class ActorGrowUpGetAdviceReq extends HttpTaskV2<ObjectValueParser<ActorGrowUpAdviceInfo>> {

    @HttpParam
    private long userId;
    @HttpParam
    private String token;

    public ActorGrowUpGetAdviceReq(Context context, IHttpCallback<ObjectValueParser<ActorGrowUpAdviceInfo>> callback) {
        super(context, callback);
        // userId and token are read once here, so a task built before a login change still carries
        // the old values.
        userId = CommonSetting.getInstance().getUserId();
        token = CommonSetting.getInstance().getToken();
    }

    @Override
    public ObjectValueParser<ActorGrowUpAdviceInfo> createParser() {
        // The anonymous subclass keeps ActorGrowUpAdviceInfo readable as the type argument at
        // runtime.
        return new ObjectValueParser<ActorGrowUpAdviceInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/actorGrowUp/advice/getAdvice";
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
