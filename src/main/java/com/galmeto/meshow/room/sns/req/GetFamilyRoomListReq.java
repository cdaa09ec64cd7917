/*
 * Requests a family room list from the HTTP_SERVER_SG base URL at the listMyFamilyRoom path and
 * parses the body into a FamilyListBean through an ObjectValueParser. No @HttpParam fields are
 * declared, so the only parameters sent are the normal ones that getNormalParamFlags selects.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.FamilyListBean;

public class GetFamilyRoomListReq extends HttpTaskV2ErrorToast<ObjectValueParser<FamilyListBean>> {

    public GetFamilyRoomListReq(Context context, IHttpCallback<ObjectValueParser<FamilyListBean>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<FamilyListBean> createParser() {
        return new ObjectValueParser<FamilyListBean>() {
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/livecenter/listMyFamilyRoom";
    }

    @Override
    public int getNormalParamFlags() {
        // The mask is given as a raw number, while the other tasks build theirs by OR-ing
        // NormalParam constants.
        return 144;
    }

    @Override
    public boolean shouldCallback() {
        return true;
    }
}
