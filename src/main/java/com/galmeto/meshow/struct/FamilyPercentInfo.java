/*
 * A plain pair of int rates; nothing here enforces a range or a sum.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class FamilyPercentInfo {
    /**
     * 家族长分成比例
     */
    public int familyRate;

    /**
     * 家族成员分成比例
     */
    public int actorRate;
}
