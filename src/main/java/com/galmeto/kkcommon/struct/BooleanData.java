/*
 * Wraps a single boolean `data` field. `@Keep` stops code shrinking from removing or renaming it.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class BooleanData {
    public boolean data;
}
