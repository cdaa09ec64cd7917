/*
 * Holds a popup permission check whose isAllowed returns true for every argument, null included.
 */
package com.galmeto.kkbasiclib.pop;

public final class PopUtils {

    /**
     * 判断是否可以展示PopWindow
     */
    public static boolean isAllowed(RoomPopable popWindow){
        return true;
    }

}
