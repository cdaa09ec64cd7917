/*
 * Top-level holder whose data field carries the car prop list.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class CarPropData {
    public CarPropList data;
}
