/*
 * One card decoration entry with id, name, end time, image URL and an inUse flag; NO_USE is 0 and
 * USE_ING is 1.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class CardDecorationInfo {
    public static final int NO_USE = 0;
    public static final int USE_ING = 1;

    public long cardId;
    public String cardName;
    public long endTime;
    public String appUrl;
    public int inUse;
}
