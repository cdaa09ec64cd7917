/*
 * Holds only a list of FamilyPercentInfo rate pairs, with no pathPrefix.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class FamilyPercentList {
    public ArrayList<FamilyPercentInfo> list;
}
