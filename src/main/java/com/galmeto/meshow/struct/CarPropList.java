/*
 * Car prop entries together with a shared pathPrefix string.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class CarPropList {
    public ArrayList<CarPropInfo> list;
    public String pathPrefix;
}
