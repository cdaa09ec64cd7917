/*
 * Top-level holder whose data field carries the head box list.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class HeadBoxData {
    public HeadBoxList data;
}
