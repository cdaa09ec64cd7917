/*
 * Fetches a FamilyOperatorInfo for one operator id from the URL built by
 * HtmlRequestFormer.getUserBindUrl, with errors shown through the error-toast base class.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.FamilyOperatorInfo;

public class GetFamilyOperatorReq extends HttpTaskWithErrorToast<ObjectValueParser<FamilyOperatorInfo>> {

    private long operatorId;

    /**
     * Leaves operatorId at its default of 0, so getUrl is then built with 0.
     */
    public GetFamilyOperatorReq() {
    }

    public GetFamilyOperatorReq(long operatorId) {
        this.operatorId = operatorId;
    }

    @Override
    public ObjectValueParser<FamilyOperatorInfo> createParser() {
        return new ObjectValueParser<FamilyOperatorInfo>(){};
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserBindUrl(operatorId);
    }

    @Override
    public int getRequestType() {
        return 51040103;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
