/*
 * Wraps a one-argument Kotlin function so that calling it hands the captured ActivityInfo and the
 * incoming Intent to replaceChannelPlaceholder on the captured AudioProgramAdapter$4.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Intent;

import com.galmeto.kkcommon.struct.ActivityInfo;

import kotlin.jvm.functions.Function1;

public final class ProgramActivityCallback implements Function1 {
    public final AudioProgramAdapter$4 programAdapter;
    public final ActivityInfo activityInfo;

    public ProgramActivityCallback(AudioProgramAdapter$4 programAdapter, ActivityInfo activityInfo) {
        this.programAdapter = programAdapter;
        this.activityInfo = activityInfo;
    }

    @Override
    public final Object invoke(Object p1) {
        programAdapter.replaceChannelPlaceholder(activityInfo, (Intent) p1);
        return null;
    }
}
