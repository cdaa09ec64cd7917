/*
 * Holds a single integer rate and nothing else.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class RmbIntoWavesInfo {

    public int rate;

}
