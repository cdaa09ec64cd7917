/*
 * Wraps the reply's data object; @Keep keeps field names for parsing.
 */
package com.galmeto.meshow.push.struct;

import androidx.annotation.Keep;

@Keep
public class LiveTimeData {
    public LiveTimeInfo data;
}
