/*
 * Top line bar for date rooms that adds only a count display to GuideTopLineView.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.UI.vert.mgr.DateTopLineClickListener;

public class DateTopLineView extends GuideTopLineView<DateTopLineClickListener> {

    @Override
    public void bind(View rootView, DateTopLineClickListener listener) {
        super.bind(rootView, listener);
    }

    @Override
    public void setCount(int cnt) {
        // Counts are shown only when actionView is a TextView; any other view type ignores
        // setCount.
        if (actionView instanceof TextView) {
            ((TextView) actionView).setText(cnt + "");
        }
    }
}
