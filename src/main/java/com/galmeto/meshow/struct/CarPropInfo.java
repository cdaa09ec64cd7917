/*
 * One car prop entry with id, name, image, end time and an inUse flag; NO_USE is 0 and USE_ING is
 * 1.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class CarPropInfo {
    public static final int NO_USE = 0;
    public static final int USE_ING = 1;

    public long carId;
    public String carName;
    public String img;
    public long endTime;
    public int inUse;
}
