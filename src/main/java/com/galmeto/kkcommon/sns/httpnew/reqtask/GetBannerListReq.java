/*
 * Requests the banner list for one banner type on the older HttpTask base. The URL is built by
 * HttpRequestFormer.getBannerUrl from the type and a force-refresh flag, and BannerListParser
 * reads the reply. The request is cacheable under a fixed cache version and is repeatable. The
 * public static type fields are the values callers pass as bannerType.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.sns.http.parser.BannerListParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Description : 获取banner信息
 */
public class GetBannerListReq extends HttpTask {
    public static int BANNER_TYPE_17 = 17;
    public static int BANNER_TYPE_16 = 16;

    public static int BANNER_TYPE_19 = 19;
    public static int BANNER_TYPE_12 = 12;
    public static int BANNER_TYPE_18 = 18;

    public static int BANNER_TYPE_1 = 1;
    public static int BANNER_TYPE_2 = 2;

    private int bannerType;
    /**
     * forceRefresh only changes the URL. It is left out of equals and hashCode, so two requests
     * that differ only in this flag compare equal.
     */
    private final boolean forceRefresh;

    public GetBannerListReq(IHttpCallback<BannerListParser> callback, int bannerType, boolean forceRefresh) {
        super(callback);
        this.bannerType = bannerType;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GetBannerListReq that = (GetBannerListReq) o;

        return bannerType == that.bannerType;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + bannerType;
        return result;
    }

    @Override
    public Parser createParser() {
        return new BannerListParser();
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getBannerUrl(bannerType, forceRefresh);
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public int getRequestType() {
        return 50002002;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public int getCacheVersion() {
        return 60000;
    }
}
