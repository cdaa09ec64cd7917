/*
 * Requests one page of the background list from the NEW server's settings path. It sends num,
 * start and a room source as params and parses the result into a BackgroundList.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.BackgroundList;

public class GetBackgroundListReq extends HttpTaskV2ErrorToast<ObjectValueParser<BackgroundList>> {
    @HttpParam
    private int num;
    @HttpParam
    private int start;
    @HttpParam
    private int roomSource;

    public GetBackgroundListReq(Context context, int num, int start, IHttpCallback<ObjectValueParser<BackgroundList>> callback) {
        super(context, callback);
        this.num = num;
        this.start = start;
        // The room source is read once, at construction time. With no user profile it is 1;
        // otherwise it is the profile's value. Later changes to the profile do not affect this
        // request.
        this.roomSource = CommonSetting.getInstance().getUserProfile() == null ? 1
                : CommonSetting.getInstance().getUserProfile().getRoomSource();
    }

    @Override
    public ObjectValueParser<BackgroundList> createParser() {
        return new ObjectValueParser<BackgroundList>(){};
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public int getNormalParamFlags() {
        // Uses the named USER_ID constant from HttpTaskV2.NormalParam, where the other requests
        // return raw numbers.
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/setting/user/getBackgroundList";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
