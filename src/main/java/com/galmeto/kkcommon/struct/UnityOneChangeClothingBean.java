/*
 * Pairs a single clothing entry with a gender and a dresses string.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class UnityOneChangeClothingBean {

    public UnityChangeClothingBean dress;
    public int gender;
    public String dresses;
}
