/*
 * Pairs a tab label with a `costumeType` string. `@Keep` protects both fields from shrinking.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class ChangeClothingTabInfo {
    public String tabName;

    public String costumeType;
}
