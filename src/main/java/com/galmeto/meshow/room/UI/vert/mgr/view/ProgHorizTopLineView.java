/*
 * Adds a program button to the horizontal top line: once the base class has bound the root view, a
 * click on prog_top_line_btn (if present) calls onProgClick on the listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.view.HorizTopLineView;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class ProgHorizTopLineView extends HorizTopLineView {
    @Override
    public void bind(View rootView, RoomListener.HorizTopLineClickListener clickListener) {
        super.bind(rootView, clickListener);
        // The listener is cast on every click, so callers must pass one that implements
        // ProgHorizTopLineListener, or the click throws ClassCastException.
        View topLineView = rootView.findViewById(R.id.prog_top_line_btn);
        if (topLineView != null) {
            topLineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RoomListener.ProgHorizTopLineListener)clickListener).onProgClick();
                }
            });
        }
    }
}
