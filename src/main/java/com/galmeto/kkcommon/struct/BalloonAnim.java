/*
 * Holds one balloon animation's settings, with colorType and balloonId mapped to other field names
 * through Gson. Balloons are ordered by index.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class BalloonAnim implements Comparable<BalloonAnim> {
    public static final int AWARD_BEAN = 1;
    public static final int AWARD_BEAN_CRIT = 2;
    public static final int AWARD_RED_PACKET = 3;
    public static final int AWARD_XIUBI = 4;
    public String uuid;
    @SerializedName("colorType")
    public int color;
    public int scale;
    public int awardType;
    public int awardAmount;
    @SerializedName("balloonId")
    public String id;
    public int duration;
    public int wayNum;
    public int index;

    public float scale() {
        // Divides in float, so a stored 150 gives 1.5f and 50 gives 0.5f.
        return scale / 100f;
    }

    @Override
    public int compareTo(@NonNull BalloonAnim o) {
        // A null argument returns -1 even with @NonNull, because that annotation only informs
        // tools.
        if (o != null) {
            // Explicit comparison rather than subtraction, so extreme index values cannot
            // overflow.
            if (index > o.index) {
                return 1;
            } else if (index < o.index) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return -1;
        }
    }
}
