package com.galmeto.meshow.main.homeFrag;

import android.content.Intent;

import com.galmeto.kkcommon.struct.ActivityInfo;

import kotlin.jvm.functions.Function1;

public final class ActivityIntentCallback implements Function1 {
    public final ActivityInfo activityInfo;

    public ActivityIntentCallback(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    @Override
    public final Object invoke(Object p) {
        // Throws ClassCastException if the argument is not an Intent.
        BaseHomeSonFragment$4.access$12300(activityInfo, (Intent)p);
        // Always returns null to the caller.
        return null;
    }
}
