/*
 * Fetches a page of new actors for a province and parses the reply with ProvinceNewActorsParser.
 * The URL comes from the province id and page index. isRepeatable is not overridden, so the base
 * class's default applies.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.ProvinceNewActorsParser;

public class GetProvinceNewActorReq extends HttpTaskWithErrorToast<ProvinceNewActorsParser> {

    private int provinceId;
    private int pageIndex;

    public GetProvinceNewActorReq(Context context, int provinceId, int pageIndex, IHttpCallback<ProvinceNewActorsParser> callback) {
        super(context, callback);
        this.provinceId = provinceId;
        this.pageIndex = pageIndex;
    }

    @Override
    public ProvinceNewActorsParser createParser() {
        return new ProvinceNewActorsParser();
    }

    @Override
    public String getUrl() {
        // The helper is called with the province id and the page index, in that order.
        return HtmlRequestFormer.getYearMonthUrl(provinceId, pageIndex);
    }

    @Override
    public int getRequestType() {
        return 10002036;
    }

}
