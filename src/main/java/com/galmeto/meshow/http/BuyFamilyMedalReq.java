/*
 * Sends a family id, medal id and owner id in a URL from HtmlRequestFormer.getFamilyMedalUrl and
 * parses the reply into FillMoneyInfo.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.struct.FillMoneyInfo;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class BuyFamilyMedalReq extends HttpTaskWithErrorToast<ObjectValueParser<FillMoneyInfo>> {

    int familyId;
    int medalId;
    long ownerId;

    public BuyFamilyMedalReq(Context context, int familyId, int medalId, long ownerId) {
        // No callback is passed, so only the context reaches the base.
        super(context);
        this.familyId = familyId;
        this.medalId = medalId;
        this.ownerId = ownerId;
    }

    @Override
    public long[] getSilentCodes() {
        // The non-zero code 10008021 is the same number that getRequestType returns.
        return new long[]{0L, 10008021L};
    }

    @Override
    public ObjectValueParser<FillMoneyInfo> createParser() {
        return new ObjectValueParser<FillMoneyInfo>() {
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getFamilyMedalUrl(familyId, medalId, ownerId);
    }

    @Override
    public int getRequestType() {
        return 10008021;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
