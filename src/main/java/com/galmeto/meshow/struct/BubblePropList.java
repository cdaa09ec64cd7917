/*
 * Bubble prop entries together with a shared pathPrefix string.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class BubblePropList {
    public ArrayList<BubblePropInfo> list;
    public String pathPrefix;
}
