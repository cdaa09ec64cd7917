/*
 * One lucky id entry. Unlike the other prop infos, NO_USE here is 1 and USE_ING is 2, so a value
 * of 0 matches neither.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class LuckyIdPropInfo {
    public static final int NO_USE = 1;
    public static final int USE_ING = 2 ;

    public long luckyId;

    public int iconType;

    public long endTime;

    public long protectedEndTime;
    public int inUse ;

    //是否过期
    public int isExpired ;
}
