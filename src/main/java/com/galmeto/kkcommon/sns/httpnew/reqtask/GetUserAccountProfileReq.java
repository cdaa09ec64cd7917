/*
 * Fetches the account profile of a target user for a given room source. The normal-parameter flags
 * add the caller's user id and token. The task marks itself unique. It overrides equals so that
 * two tasks with the same room source and target user compare equal, provided the parent agrees.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserAccountProfileData;

public class GetUserAccountProfileReq extends HttpTaskV2ErrorToast<ObjectValueParser<UserAccountProfileData>> {
    @HttpParam
    public int roomSource;
    @HttpParam
    public long targetUserId;

    public GetUserAccountProfileReq(int roomSource, long targetUserId, IHttpCallback<ObjectValueParser<UserAccountProfileData>> callbackInterf) {
        // Takes no context, unlike most tasks here, so only the callback goes to the parent.
        super(callbackInterf);
        this.roomSource = roomSource;
        this.targetUserId = targetUserId;
    }

    @Override
    public ObjectValueParser<UserAccountProfileData> createParser() {
        return new ObjectValueParser<UserAccountProfileData>() {
        };
    }

    @Override
    public boolean isUniqueTask() {
        return true;
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/user/account/getUserAccountProfile";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check rejects null and subclasses before the cast.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetUserAccountProfileReq that = (GetUserAccountProfileReq) o;

        if (roomSource != that.roomSource) return false;
        return targetUserId == that.targetUserId;
    }

}
