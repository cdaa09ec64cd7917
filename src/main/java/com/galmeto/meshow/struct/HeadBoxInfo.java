/*
 * One head box prop entry with id, name, image URLs, end time, description, image type and an
 * inUse flag; NO_USE is 0 and USE_ING is 1.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class HeadBoxInfo {
    public static final int NO_USE = 0;
    public static final int USE_ING = 1 ;

    public long propId ;
    public String name;
    public String img;
    public long endTime;
    public String appLargeUrl;
    public String smallUrl;
    public int inUse;
    public String desc;
    public int imgType;//图片类型
}
