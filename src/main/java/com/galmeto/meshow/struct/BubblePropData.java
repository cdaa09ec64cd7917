/*
 * Top-level holder whose data field carries the bubble prop list.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class BubblePropData {
    public BubblePropList data;
}
