/*
 * One bubble prop entry with id, name, chat and validity types, end time, image URL and an inUse
 * flag; NO_USE is 0 and USE_ING is 1.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class BubblePropInfo {

    public static final int NO_USE = 0;
    public static final int USE_ING = 1;

    public int bubbleId;
    public String name;
    public int chatType;
    public int validType;
    public long endTime;
    public String appUrl;
    public int inUse;
}
