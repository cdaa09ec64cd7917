/*
 * Requests income detail for one period from /singersplit/getIncomeDetail, sending the dateTimeStr
 * given to the constructor and parsing the reply into an InviteIncomeBean.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.struct.InviteIncomeBean;

public class InviteIncomeDetailReq extends HttpTaskV2ErrorToast<ObjectValueParser<InviteIncomeBean>> {

    /**
     * 时间
     */
    @HttpParam
    String dateTimeStr;


    /**
     * dateTimeStr is stored as given with no check or formatting, so the caller must pass it
     * already in the form the endpoint expects; a null is kept as null.
     */
    public InviteIncomeDetailReq(Context context, String dateTimeStr, IHttpCallback<ObjectValueParser<InviteIncomeBean>> iHttpCallback) {
        super(context, iHttpCallback);
        this.dateTimeStr = dateTimeStr;

    }

    @Override
    public boolean isSingleTask() {
        return true;
    }

    @Override
    protected String getPath() {
        return "/singersplit/getIncomeDetail";
    }

    @Override
    public ObjectValueParser<InviteIncomeBean> createParser() {
        return new ObjectValueParser<InviteIncomeBean>() {
        };
    }


    @Override
    public int getNormalParamFlags() {
        return 16;
    }

}
