/*
 * Builds a repeatable request for a banner list, with the URL formed from a position index and a
 * banner type and the reply parsed by BannerListParser. The class extends HttpTask without a type
 * argument, which lets createParser declare the general Parser type.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class GetVRBannerListReq extends HttpTask {

    public static int bannerPosition = 3;
    public static int bannerCount = 0;

    private int index;
    private int bannerType;

    /**
     * The bannerPosition parameter shadows the static field of the same name. Its value is stored
     * in index, and the static value is left unchanged.
     */
    public GetVRBannerListReq(IHttpCallback<BannerListParser> httpCallback, int bannerPosition, int bannerType) {
        super(httpCallback);
        this.index = bannerPosition;
        this.bannerType = bannerType;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public Parser createParser() {
        return new BannerListParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getBannerUrl(index, bannerType);
    }
    @Override
    public int getRequestType() {
        return 50002002;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetVRBannerListReq that = (GetVRBannerListReq) o;

        // Beyond the superclass check, only index is compared, and hashCode below mixes in the
        // same field so that equal tasks hash alike.
        return index == that.index;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + index;
        return result;
    }
}
