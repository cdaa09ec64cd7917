/*
 * Top-line banner for the vertical room. It adds two taps to the guide top-line binding: the
 * content area calls onTopLineClick and a dismiss button calls onDismissClick. Both views are
 * optional in the layout, so a missing id simply skips that listener.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;

public class MeshowTopLineView extends GuideTopLineView<MeshowVertFragment.MeshowTopLineClickListener> {
    private View dismissView;

    public void hideDismissView() {
        if (dismissView != null) dismissView.setVisibility(View.GONE);
    }

    @Override
    public void bind(View view,final  MeshowVertFragment.MeshowTopLineClickListener listener) {
        super.bind(view, listener);
        // A tap on the line itself goes to the room's onTopLineClick, as the program and date-song lines do.
        View lineView = view.findViewById(R.id.top_line_content);
        if (lineView != null) {
            lineView.setOnClickListener(v -> listener.onTopLineClick());
        }
        // This is kept as a field so hideDismissView can reach it after bind; before bind runs it
        // is null and hideDismissView does nothing.
        dismissView = view.findViewById(R.id.top_line_dismiss);
        if(dismissView!=null){
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDismissClick();
                }
            });
        }

    }
}
