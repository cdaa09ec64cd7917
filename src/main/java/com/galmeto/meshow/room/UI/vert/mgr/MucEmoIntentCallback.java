package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Intent;

import kotlin.jvm.functions.Function1;

public final class MucEmoIntentCallback implements Function1 {

    public final MucEmoManager mucEmoManager;

    public MucEmoIntentCallback(MucEmoManager mucEmoManager) {
        this.mucEmoManager = mucEmoManager;
    }

    /**
     * The argument must be an Intent or the cast throws. The Intent is handed to buildRoomIdExtra.
     */
    @Override
    public final Object invoke(Object intent) {
        mucEmoManager.buildRoomIdExtra((Intent) intent);
        return null;
    }

}
