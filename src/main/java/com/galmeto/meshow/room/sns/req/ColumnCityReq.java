/*
 * Requests one page of a city column from the URL that HtmlRequestFormer.getCityColumnUrl builds
 * from city, page, pageSize and cdnState. The reply is parsed by a NearByParser sized with
 * pageSize. equals and hashCode extend the base class versions with these four fields, so two
 * requests holding the same values compare equal.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.http.parser.NearByParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.ColumnItem;

public class ColumnCityReq extends HttpTask<NearByParser> {
    private int page;
    private int pageSize;
    private ColumnItem.cdnState cdnState;
    String city;

    /**
     * equals and hashCode cover the same fields (page, pageSize, cdnState and city) on top of the base
     * class fields. Change both together so they stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check uses getClass rather than instanceof, so an instance of a subclass never
        // equals a ColumnCityReq.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ColumnCityReq that = (ColumnCityReq) o;

        if (page != that.page) return false;
        if (pageSize != that.pageSize) return false;
        // cdnState is compared by identity with != here.
        if (cdnState != that.cdnState) return false;
        // A null city equals only another null city.
        return city != null ? city.equals(that.city) : that.city == null;
    }

    @Override
    public int hashCode() {
        // Worked case: with a super hash of 0, page 1, pageSize 10 and null cdnState and city, the
        // steps give 1, 41, 1271 and then 39401. Larger values wrap around on int overflow.
        int result = super.hashCode();
        result = 31 * result + page;
        result = 31 * result + pageSize;
        result = 31 * result + (cdnState != null ? cdnState.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        return result;
    }

    public ColumnCityReq(IHttpCallback<NearByParser> callback, String aCity, ColumnItem.cdnState aState, int aPage, int aPageSize) {
        super(callback);
        this.cdnState = aState;
        page = aPage;
        pageSize = aPageSize;
        city = aCity;
    }

    @Override
    public NearByParser createParser() {
        // The parser receives the same pageSize that getUrl puts into the request.
        return new NearByParser(pageSize);
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getCityColumnUrl(city, page, pageSize, cdnState);
    }

    @Override
    public int getRequestType() {
        return 20010401; // the FuncTag that getCityColumnUrl sends
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
