/*
 * Top-level holder whose data field carries the lucky id list.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class LuckyIdPropData {
    public LuckyIdPropList data;
}
