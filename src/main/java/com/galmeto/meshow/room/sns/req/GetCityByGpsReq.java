/*
 * Sends latitude and longitude through the location-update URL and parses the reply with
 * GetCityByGpsParser under a fixed request type.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.sns.httpparser.GetCityByGpsParser;

public class GetCityByGpsReq extends HttpTask<GetCityByGpsParser> {

    /**
     * These are package-private doubles that default to 0.0, and getUrl is the only code here that
     * reads them.
     */
    double latitude;
    double longitude;

    @Override
    public GetCityByGpsParser createParser() {
        return new GetCityByGpsParser();
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getLocationUpdateUrl(latitude, longitude);
    }

    @Override
    public int getRequestType() {
        return 50006001;
    }
}
