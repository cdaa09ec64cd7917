/*
 * Head box entries together with a shared pathPrefix string.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class HeadBoxList {
    public ArrayList<HeadBoxInfo> list;
    public String pathPrefix;
}
