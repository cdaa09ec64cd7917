/*
 * Fetches the income outline from /singersplit/getIncomeOutline with no request fields of its own,
 * parsing the reply into an InviteAllIncomeBean.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.InviteAllIncomeBean;

public class InviteAllIncomeReq extends HttpTaskV2ErrorToast<ObjectValueParser<InviteAllIncomeBean>> {
    public InviteAllIncomeReq(Context context, IHttpCallback<ObjectValueParser<InviteAllIncomeBean>> iHttpCallback) {
        super(context, iHttpCallback);
    }

    @Override
    public boolean isSingleTask() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/singersplit/getIncomeOutline";
    }

    @Override
    public ObjectValueParser<InviteAllIncomeBean> createParser() {
        // The empty anonymous body makes a subclass whose generic superclass records
        // InviteAllIncomeBean, a type argument a plain instance would lose to erasure.
        return new ObjectValueParser<InviteAllIncomeBean>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }

}
