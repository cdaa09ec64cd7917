/*
 * Wraps a one-argument Kotlin function so that calling it passes the captured ActivityInfo and the
 * incoming Intent to AudioLiveAdapter$4.access$12300, then returns null.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Intent;

import com.galmeto.kkcommon.struct.ActivityInfo;

import kotlin.jvm.functions.Function1;

public final class ActivityInfoCallback implements Function1 {
    public final ActivityInfo activityInfo;

    public ActivityInfoCallback(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    @Override
    public final Object invoke(Object p1) {
        AudioLiveAdapter$4.access$12300(activityInfo, (Intent) p1);
        return null;
    }
}
