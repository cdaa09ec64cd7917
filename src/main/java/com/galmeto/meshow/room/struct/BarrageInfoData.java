/*
 * Holds a fragment level, fragment name and avatar, each exposed only through a getter.
 */
package com.galmeto.meshow.room.struct;

public class BarrageInfoData {
    private int fragmentLevel;

    private String fragmentName;

    private String avatar;

    public int getFragmentLevel() {
        return fragmentLevel;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public String getAvatar() {
        return avatar;
    }
}
