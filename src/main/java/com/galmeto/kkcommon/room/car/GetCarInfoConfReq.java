/*
 * Requests the list of outdated car ids, sending the last stored version time as lastRefreshTime.
 * On a successful parse it stores the returned versionTime under "car_version_time", so the next
 * request sends that newer time.
 */
package com.galmeto.kkcommon.room.car;

import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import org.json.JSONException;

public class GetCarInfoConfReq extends HttpTask<ObjectValueParser<OldCars>> {

    public GetCarInfoConfReq(IHttpCallback<ObjectValueParser<OldCars>> httpCallback) {
        super(httpCallback);
    }

    @Override
    public ObjectValueParser<OldCars> createParser() {
        return new ObjectValueParser<OldCars>() {
            @Override
            protected void onParsed(OldCars value) {
                super.onParsed(value);
                // Stored as a string but read back with getLong when the next URL is built.
                ConfigMapDatabase.getInstance().putValue("car_version_time", String.valueOf(value.versionTime));
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getUrlWithCallback(getRequestType(), object -> {
            try {
                // Falls back to 0 when no version time has been stored yet; a JSONException is
                // only printed and the field is left out.
                object.put("lastRefreshTime", ConfigMapDatabase.getInstance().getLong("car_version_time", 0L));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getRequestType() {
        return 51030112;
    }
}
