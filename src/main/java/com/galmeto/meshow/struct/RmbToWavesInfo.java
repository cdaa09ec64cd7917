/*
 * Pairs two long amounts and contains no conversion logic.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class RmbToWavesInfo {
    public long showMoney; //波浪等
    public long rmb;  //人名币
}
