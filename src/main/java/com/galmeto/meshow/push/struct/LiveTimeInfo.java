/*
 * Carries liveTime as a long; @Keep stops renaming or removal.
 */
package com.galmeto.meshow.push.struct;

import androidx.annotation.Keep;

@Keep
public class LiveTimeInfo {
    public long liveTime;
}
