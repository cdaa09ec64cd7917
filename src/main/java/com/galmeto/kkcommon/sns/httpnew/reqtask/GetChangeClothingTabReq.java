/*
 * Fetches the list of costume tabs from /costume/getCostumeTabs, with no parameters of its own,
 * and parses the reply's data into a list of ChangeClothingTabInfo through a DataListParser; the
 * base URL and parameter flags come from the inherited task.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ChangeClothingTabInfo;

public class GetChangeClothingTabReq extends HttpTaskV2ErrorToast<DataListParser<ChangeClothingTabInfo>> {


    public GetChangeClothingTabReq(Context context, IHttpCallback<DataListParser<ChangeClothingTabInfo>> cb) {
        super(context,cb);
    }

    @Override
    public DataListParser<ChangeClothingTabInfo> createParser() {
        return new DataListParser<ChangeClothingTabInfo>() {
        };
    }


    @Override
    protected String getPath() {
        return "/costume/getCostumeTabs";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
