/*
 * Fetches a FamilyApplyInfoBean for one family. The constructor stores familyId, getUrl passes it
 * to HtmlRequestFormer.getUserDetailUrl to build the full URL, and the reply is parsed by an
 * ObjectValueParser and handed to the callback.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.FamilyApplyInfoBean;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetApplyFamilyReq extends HttpTaskWithErrorToast<ObjectValueParser<FamilyApplyInfoBean>> {

    public GetApplyFamilyReq(Context context,
                             long familyId,
                             IHttpCallback<ObjectValueParser<FamilyApplyInfoBean>> callback) {
        super(context, callback);
        this.familyId = familyId;
    }

    /**
     * The field has no initializer, so its place below the constructor doesn't matter; the
     * constructor is the only code that sets it.
     */
    private long familyId;

    @Override
    public ObjectValueParser<FamilyApplyInfoBean> createParser() {
        return new ObjectValueParser<FamilyApplyInfoBean>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserDetailUrl(familyId);
    }

    @Override
    public int getRequestType() {
        return 50008027;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
