/*
 * Fetches the signed-in user's live data summary, parsed as ActorGrowUpLiveDataBean. The user id
 * and token are copied from CommonSetting into @HttpParam fields when the task is built. The
 * request then goes to the HTTP_SERVER_NEW host under the getLiveData path.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.ActorGrowUpLiveDataBean;

public class ActorGrowUpGetLiveDataReq extends HttpTaskV2<ObjectValueParser<ActorGrowUpLiveDataBean>> {

    @HttpParam
    private long userId;
    @HttpParam
    private String token;

    public ActorGrowUpGetLiveDataReq(Context context, IHttpCallback<ObjectValueParser<ActorGrowUpLiveDataBean>> callback) {
        super(context, callback);
        // The snapshot means the token in use at construction is the one sent.
        userId = CommonSetting.getInstance().getUserId();
        token = CommonSetting.getInstance().getToken();
    }

    @Override
    public ObjectValueParser<ActorGrowUpLiveDataBean> createParser() {
        // The anonymous subclass keeps ActorGrowUpLiveDataBean readable as the type argument at
        // runtime.
        return new ObjectValueParser<ActorGrowUpLiveDataBean>() {
        };
    }

    @Override
    protected String getPath() {
        return "/actorGrowUp/advice/getLiveData";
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
