/*
 * Top-level holder whose data field carries the list of split-rate pairs.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class FamilyPercentData {
    public FamilyPercentList data;
}
