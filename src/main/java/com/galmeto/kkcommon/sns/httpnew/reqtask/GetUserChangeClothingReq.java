/*
 * Loads the current user's costume list as a list of ChangeClothingInfo. It sends no fields of its
 * own: the V2 error-toast base adds the user id and token chosen in getNormalParamFlags and
 * appends getPath to its default base URL, since getBaseUrl is not overridden.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ChangeClothingInfo;

public class GetUserChangeClothingReq extends  HttpTaskV2ErrorToast<DataListParser<ChangeClothingInfo>>  {


    public GetUserChangeClothingReq(Context context, IHttpCallback<DataListParser<ChangeClothingInfo>> cb) {
        super(context, cb);
    }

    @Override
    public DataListParser<ChangeClothingInfo> createParser() {
        // Braces keep ChangeClothingInfo as the list element type in the anonymous subclass's
        // generic signature.
        return new DataListParser<ChangeClothingInfo>() {};
    }

    @Override
    public int getNormalParamFlags() {
        // A bitwise OR of the two flags, so both the user id and the token are attached.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/costume/getUserCostume";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
