/*
 * Fetches one car's details by id. getUrl builds the request with the carId field added, and the
 * parser joins each non-empty image or entry path on the parsed car with the car's pathPrefix.
 * CarManager then caches and saves the car with those joined paths.
 */
package com.galmeto.kkcommon.room.car;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpRequestFormer;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCarInfoReq extends HttpTask<ObjectValueParser<Car>> {

    /**
     * Set once in the constructor and read when the URL is built.
     */
    int carId;

    public GetCarInfoReq(int id, IHttpCallback<ObjectValueParser<Car>> httpCallback) {
        super(httpCallback);
        carId = id;
    }

    /**
     * A JSONException here is only printed, so the request goes out without carId.
     */
    private void putCarIdInRequest(JSONObject object) {
        try {
            object.put("carId", carId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ObjectValueParser<Car> createParser() {
        return new ObjectValueParser<Car>() {
            @Override
            protected void onParsed(Car car) {
                super.onParsed(car);
                // Null or empty paths are left as they are instead of becoming a bare prefix.
                if (!TextUtils.isEmpty(car.carAppEnterUrl)) {
                    car.carAppEnterUrl = Util.concatPath(car.pathPrefix, car.carAppEnterUrl);
                }
                if (!TextUtils.isEmpty(car.photo)) {
                    car.photo = Util.concatPath(car.pathPrefix, car.photo);
                }
                if (!TextUtils.isEmpty(car.carSmallUrl)) {
                    car.carSmallUrl = Util.concatPath(car.pathPrefix, car.carSmallUrl);
                }
                if (!TextUtils.isEmpty(car.carBigUrl)) {
                    car.carBigUrl = Util.concatPath(car.pathPrefix, car.carBigUrl);
                }
            }
        };
    }

    @Override
    public String getUrl() {
        return HttpRequestFormer.getUrlWithCallback(getRequestType(), this::putCarIdInRequest);
    }

    @Override
    public int getRequestType() {
        return 50005001;
    }
}
