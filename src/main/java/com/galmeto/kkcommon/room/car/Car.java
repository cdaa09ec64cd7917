package com.galmeto.kkcommon.room.car;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.CarSvgaPlaceHolder;

import java.io.Serializable;
import java.util.List;

/**
 * Entrance car info (request 50005001), cached in memory and in a file by {@link CarManager}. The
 * resource paths are relative to pathPrefix until the request joins them.
 */
public class Car implements Serializable {

    private static final long serialVersionUID = 1L;

    public int carId;

    public String carName;

    /**
     * 2 a video animation, 3 an SVGA animation.
     */
    public int carType;

    /**
     * 0 fit inside, 1 crop to fill, 2 stretch to fill.
     */
    public int scaleType;

    public String pathPrefix;

    /**
     * Entrance animation played in the app.
     */
    public String carAppEnterUrl;

    public String photo;

    public String carSmallUrl;

    public String carBigUrl;

    public List<CarSvgaPlaceHolder> placeHolders;

    /**
     * The app can show only cars that have an app entrance animation.
     */
    public boolean isAppNeed() {
        return !TextUtils.isEmpty(carAppEnterUrl);
    }
}
