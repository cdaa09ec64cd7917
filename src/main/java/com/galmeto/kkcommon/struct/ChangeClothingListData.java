/*
 * Holds a `total` count alongside a `pageData` list of costume items. `@Keep` protects the field
 * names from shrinking.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class ChangeClothingListData {
    public int total;
    public ArrayList<ChangeClothingInfo> pageData;
}
