/*
 * Requests one page of consumption records from "/friend/consumption/record", sending pageIndex
 * and pageSize as annotated parameters together with the user id and token. The reply is parsed
 * into a CommonBean that wraps a CommonListBean of DateConsumeHistory and is passed to the
 * callback given to the constructor. The request may be repeated.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommonBean;
import com.galmeto.kkcommon.struct.CommonListBean;
import com.galmeto.meshow.struct.DateConsumeHistory;

public class DateConsumeHistoryReq extends HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<CommonListBean<DateConsumeHistory>>>> {
    @HttpParam
    private int pageIndex;

    @HttpParam
    private int pageSize;

    public DateConsumeHistoryReq(Context context, int pageIndex, int pageSize, IHttpCallback<ObjectValueParser<CommonBean<CommonListBean<DateConsumeHistory>>>> callback) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ObjectValueParser<CommonBean<CommonListBean<DateConsumeHistory>>> createParser() {
        // The anonymous subclass records the full nested generic argument in its superclass
        // signature, where it stays readable at runtime despite erasure.
        return new ObjectValueParser<CommonBean<CommonListBean<DateConsumeHistory>>>() {};
    }

    @Override
    public int getNormalParamFlags() {
        // OR-ing the two flags asks the base task to add both the user id and the token to the
        // request.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/friend/consumption/record";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
