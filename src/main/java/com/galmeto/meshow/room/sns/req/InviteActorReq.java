/*
 * Requests one page of the invite list from /singersplit/getInviteList, holding page size, start
 * offset, isActor and userId in fields marked @HttpParam and parsing the reply into an
 * InviteActorBean. equals and hashCode build on the base task's versions and use the same extra
 * fields, so requests that compare equal also hash alike.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.InviteActorBean;

public class InviteActorReq extends HttpTaskV2ErrorToast<ObjectValueParser<InviteActorBean>> {

    /**
     * 分页数量
     */
    @HttpParam
    private int count;
    /**
     * 分页开始
     */
    @HttpParam
    private int start;
    @HttpParam
    private int isActor;
    /**
     * 用户userId
     */
    @HttpParam
    private long userId;


    /**
     * count comes before start, so a first page of twenty is (context, userId, isActor, 20, 0,
     * callback).
     */
    public InviteActorReq(Context context, long userId, int isActor, int count, int start, IHttpCallback<ObjectValueParser<InviteActorBean>> iHttpCallback) {
        super(context, iHttpCallback);
        this.count = count;
        this.start = start;
        this.isActor = isActor;
        this.userId = userId;
    }

    @Override
    public boolean isSingleTask() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/singersplit/getInviteList";
    }

    @Override
    public ObjectValueParser<InviteActorBean> createParser() {
        return new ObjectValueParser<InviteActorBean>() {
        };
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        if (!super.equals(o)) { return false; }

        InviteActorReq that = (InviteActorReq) o;

        // Equal only when the base task is equal and count, start and isActor all match; userId
        // takes no part in the comparison.
        if (count != that.count) { return false; }
        if (start != that.start) { return false; }
        return isActor == that.isActor;

    }

    @Override
    public int hashCode() {
        // Folds the three fields in with multiplier 31: with base hash h, count 20, start 0 and
        // isActor 1 this gives ((h*31+20)*31+0)*31+1.
        int result = super.hashCode();
        result = 31 * result + count;
        result = 31 * result + start;
        result = 31 * result + isActor;
        return result;
    }
}
