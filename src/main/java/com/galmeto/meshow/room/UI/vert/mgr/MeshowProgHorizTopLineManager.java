/*
 * Horizontal top-line manager for program rooms. It keeps all of HoriTopLineManager's behavior and
 * only supplies a ProgHorizTopLineView through the createView hook.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.meshow.room.UI.hori.mgr.HoriTopLineManager;
import com.galmeto.meshow.room.UI.hori.mgr.view.HorizTopLineView;
import com.galmeto.meshow.room.UI.vert.mgr.view.ProgHorizTopLineView;

public class MeshowProgHorizTopLineManager extends HoriTopLineManager {

    public MeshowProgHorizTopLineManager(View container, RoomListener.OnTopLineClickListener topLinelistener) {
        super(container, topLinelistener);
    }

    @Override
    protected HorizTopLineView createView() {
        return new ProgHorizTopLineView();
    }
}
