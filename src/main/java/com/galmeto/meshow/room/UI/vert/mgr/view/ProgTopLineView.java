/*
 * Binds the base top line, then forwards clicks on prog_top_line_btn, when the layout has one, to
 * the program fragment's listener as onTopLineClick.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowProgramFragment;

public class ProgTopLineView extends BaseTopLineView<MeshowProgramFragment.MeshowProgTopLineClickListener> {

    @Override
    public void bind(View rootView, MeshowProgramFragment.MeshowProgTopLineClickListener clickListener) {
        super.bind(rootView, clickListener);

        // A missing button is skipped, so layouts without it still bind.
        View topLineView = rootView.findViewById(R.id.prog_top_line_btn);
        if (topLineView != null) {
            topLineView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onTopLineClick();
                }
            });
        }
    }

}
