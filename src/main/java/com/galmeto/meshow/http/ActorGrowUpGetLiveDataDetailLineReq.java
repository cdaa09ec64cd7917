/*
 * Loads detail line data for one date for the signed-in user, parsed as ActorGrowUpDetailLineInfo.
 * The constructor stores the caller's date and snapshots the user id and token from CommonSetting,
 * all in @HttpParam fields. Parser, host and path are supplied the same way as in the other
 * grow-up advice tasks.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.ActorGrowUpDetailLineInfo;

public class ActorGrowUpGetLiveDataDetailLineReq extends HttpTaskV2<ObjectValueParser<ActorGrowUpDetailLineInfo>> {

    /**
     * date is public and kept as given; its format is not checked here, and a null passes straight
     * through.
     */
    @HttpParam
    public String date;
    @HttpParam
    private long userId;
    @HttpParam
    private String token;

    public ActorGrowUpGetLiveDataDetailLineReq(Context context, IHttpCallback<ObjectValueParser<ActorGrowUpDetailLineInfo>> callback, String date) {
        super(context, callback);
        this.date = date;
        // Identity is captured at construction, not when the request is sent.
        userId = CommonSetting.getInstance().getUserId();
        token = CommonSetting.getInstance().getToken();
    }

    @Override
    public ObjectValueParser<ActorGrowUpDetailLineInfo> createParser() {
        // The anonymous subclass keeps ActorGrowUpDetailLineInfo readable as the type argument at
        // runtime.
        return new ObjectValueParser<ActorGrowUpDetailLineInfo>() {
        };
    }

    @Override
    protected String getPath() {
        return "/actorGrowUp/advice/getLiveDataDetailLine";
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
        // Same flag value 144 as the sibling grow-up requests.
        return 144;
    }
}
