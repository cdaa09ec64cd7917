/*
 * Landscape top-line manager that gives the shared base manager a HorizTopLineView and resets that
 * view's state whenever the room goes to the background; pausing leaves the view as it is.
 */
package com.galmeto.meshow.room.UI.hori.mgr;

import android.view.View;

import com.galmeto.meshow.room.UI.hori.mgr.view.HorizTopLineView;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class HoriTopLineManager extends BaseTopLineManager<HorizTopLineView> {
    public HoriTopLineManager(View rootView, RoomListener.OnTopLineClickListener topLineClickListener) {
        super(rootView, topLineClickListener);
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        // The reset runs after the base class has applied the new foreground state, and it is
        // skipped while no view exists yet.
        if (!foreground && topLineView != null){
            ((HorizTopLineView) topLineView).resetState();
        }
    }

    @Override
    protected HorizTopLineView createView() {
        return new HorizTopLineView();
    }

    @Override
    public int getManagerType() {
        return 2;
    }

    // deliberately does not call super.pause()
    @Override
    public void pause() {
    }
}
