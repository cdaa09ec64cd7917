/*
 * Landscape variant of the actor-change overlay that inherits all the show and hide logic and
 * reports manager type 2.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

public class RoundRoomActHoriChangeLoadingManager extends RoundRoomActChangeLoadingManager {

    public RoundRoomActHoriChangeLoadingManager(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
    }

    @Override
    public int getManagerType() {
        return 2;
    }
}
