/*
 * Top-line manager that returns a new MeshowTopLineView from createView. After the base
 * constructor has run, if topLineView is set, it hides that view's dismiss control.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.view.MeshowTopLineView;

public class GuestTopLineManager extends MeshowVertTopLineManager {

    public GuestTopLineManager(IFrag2MainAction action, Context context, View view, MeshowVertFragment.MeshowTopLineClickListener mTopLineClickListener) {
        super(action, context, view, mTopLineClickListener);
        // The cast assumes topLineView is a MeshowTopLineView.
        if (topLineView != null) {
            ((MeshowTopLineView)topLineView).hideDismissView();
        }
    }

    @Override
    protected MeshowTopLineView createView() {
        return new MeshowTopLineView();
    }

}
