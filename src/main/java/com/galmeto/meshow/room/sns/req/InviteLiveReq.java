/*
 * Fetches live-task progress for one actor from /singersplit/getLiveTaskProgress, sending the
 * actorId passed in and parsing the reply into an InviteLiveBean.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.InviteLiveBean;

public class InviteLiveReq extends HttpTaskV2ErrorToast<ObjectValueParser<InviteLiveBean>> {

    @HttpParam
    private long actorId;


    /**
     * actorId is the only request-specific value; the base task receives just the context and
     * callback, and the flags come from getNormalParamFlags, which returns the raw value 16.
     */
    public InviteLiveReq(Context context, long actorId, IHttpCallback<ObjectValueParser<InviteLiveBean>> iHttpCallback) {
        super(context, iHttpCallback);
        this.actorId = actorId;

    }

    @Override
    public boolean isSingleTask() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/singersplit/getLiveTaskProgress";
    }

    @Override
    public ObjectValueParser<InviteLiveBean> createParser() {
        return new ObjectValueParser<InviteLiveBean>() {
        };
    }


    @Override
    public int getNormalParamFlags() {
        return 16;
    }

}
