/*
 * Loads the second-level menu for a catalog id from the URL given by
 * HtmlRequestFormer.getCatalogDetailUrl, and parses it with CataDetailedMenuParser. equals and
 * hashCode add cataId to the base class's checks, so two requests for the same catalog compare
 * equal.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.CataDetailedMenuParser;

public class GetSecondCataReq extends HttpTask<CataDetailedMenuParser> {

    private int cataId;

    public GetSecondCataReq(IHttpCallback<CataDetailedMenuParser> callback, int cataId) {
        super(callback);
        this.cataId = cataId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // Inherited state must match first; after that only cataId decides equality.
        if (!super.equals(o))
            return false;

        GetSecondCataReq that = (GetSecondCataReq) o;

        return cataId == that.cataId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The int id is added directly: a base hash of 7 with cataId 3 gives 31*7 + 3 = 220.
        result = 31 * result + cataId;
        return result;
    }

    @Override
    public CataDetailedMenuParser createParser() {
        return new CataDetailedMenuParser();
    }


    @Override
    public String getUrl() {
        return HtmlRequestFormer.getCatalogDetailUrl(cataId);
    }

    @Override
    public int getRequestType() {
        return 20010303;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
