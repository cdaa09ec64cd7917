/*
 * Card decoration entries together with a shared pathPrefix string.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class CardDecorationList {
    public ArrayList<CardDecorationInfo> list;
    public String pathPrefix;
}
