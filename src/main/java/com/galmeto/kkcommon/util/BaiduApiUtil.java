/*
 * Turns a latitude and longitude into a city. The platform Geocoder runs on KKThreadPool, and the
 * result or an error is then posted to the main thread. The province and city names found are
 * joined into fullName. BaiduCityInfo matches that name through Util.findCityInfo lazily, the
 * first time an id or code is requested.
 */
package com.galmeto.kkcommon.util;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * Finds the city of a coordinate with the platform geocoder and matches it against the app's
 * city list. The listener is called on the main thread.
 */
public class BaiduApiUtil {

    public interface OnCityInfoGotListener {
        void onCityInfoGot(BaiduCityInfo cityInfo);

        void onError(String desc);
    }

    public static class BaiduCityInfo {
        public String cityName;
        public String provinceName;
        public String fullName;

        /**
         * resolved turns true only after a successful match, so a lookup that fails is tried again
         * on each getter call.
         */
        private boolean resolved;
        private int cityId;
        private int cityCode;

        /**
         * Code of the province the city belongs to in the app's city list; 0 when not matched.
         */
        public int getCityCode() {
            resolve();
            return cityCode;
        }

        public int getCityId() {
            resolve();
            return cityId;
        }

        /**
         * The parent id of the matched city, or the matched id itself when it is a province.
         */
        public int getProvinceId() {
            resolve();
            // For example, a match with cityCode 5 and cityId 12 gives 5, and a match with
            // cityCode 0 gives its cityId.
            return cityCode != 0 ? cityCode : cityId;
        }

        private void resolve() {
            // An empty fullName leaves both values at 0 and never calls the lookup.
            if (resolved || TextUtils.isEmpty(fullName)) {
                return;
            }
            Util.KKCityInfo info = Util.findCityInfo(fullName);
            if (info != null) {
                cityId = info.cityId;
                cityCode = info.cityCode;
                resolved = true;
            }
        }

        @Override
        public String toString() {
            return fullName;
        }
    }

    public void getCityInfo(final double latitude, final double longitude, final OnCityInfoGotListener listener) {
        // Created on the calling thread but bound to the main looper, so the pool thread can post
        // through it.
        final Handler main = new Handler(Looper.getMainLooper());
        KKThreadPool.getInstance().execute(() -> {
            BaiduCityInfo info = null;
            String error = null;
            try {
                if (!Geocoder.isPresent()) {
                    error = "geocoder not available";
                } else {
                    // Locale.CHINA sets the language of the place names that come back.
                    Geocoder geocoder = new Geocoder(Util.getAppContext(), Locale.CHINA);
                    // Asks for at most one result; getFromLocation blocks on I/O, which is why it
                    // runs off the main thread.
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addresses == null || addresses.isEmpty()) {
                        error = "no address for location";
                    } else {
                        Address address = addresses.get(0);
                        info = new BaiduCityInfo();
                        info.provinceName = address.getAdminArea();
                        // Uses the sub-admin area when there is no locality; either one may be
                        // null.
                        info.cityName = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                        // Null parts become empty, so when both are null fullName is empty and
                        // resolve never attempts a match.
                        info.fullName = (info.provinceName == null ? "" : info.provinceName)
                                + (info.cityName == null ? "" : info.cityName);
                    }
                }
            } catch (Exception e) {
                // Any failure, including an IOException from the geocoder, becomes the error text;
                // String.valueOf turns a null message into "null".
                error = String.valueOf(e.getMessage());
            }
            final BaiduCityInfo result = info;
            final String desc = error;
            // With a null listener the lookup still runs, but nothing is posted.
            if (listener != null) {
                main.post(() -> {
                    if (result != null) {
                        listener.onCityInfoGot(result);
                    } else {
                        listener.onError(desc);
                    }
                });
            }
        });
    }
}
