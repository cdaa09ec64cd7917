/*
 * Fetches one page of costume entries of a given costumeType from /costume/getCostumePage and
 * parses the reply's data into a ChangeClothingListData. Unlike the goods requests it does not
 * override getBaseUrl, so the base URL comes from HttpTaskV2ErrorToast or its parents, and it asks
 * for the USER_ID normal parameter.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ChangeClothingListData;

public class GetChangeClothingListReq extends HttpTaskV2ErrorToast<DataValueParser<ChangeClothingListData>> {


    @HttpParam
    private int pageIndex;

    @HttpParam
    private int pageSize;

    @HttpParam
    private String costumeType;

    /**
     * pageIndex and pageSize are stored as given with no range check here, and a null costumeType
     * is stored as null.
     */
    public GetChangeClothingListReq(Context context, int pageIndex, int pageSize, String costumeType, IHttpCallback<DataValueParser<ChangeClothingListData>> cb) {
        super(context,cb);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.costumeType = costumeType;
    }

    @Override
    public DataValueParser<ChangeClothingListData> createParser() {
        return new DataValueParser<ChangeClothingListData>() {
        };
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/costume/getCostumePage";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
