/*
 * Specializes GuideTopLineView for DateTopLineClickListener; bind only delegates to the parent and
 * adds nothing.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.UI.vert.mgr.DateTopLineClickListener;

public class DateHostTopLineView extends GuideTopLineView<DateTopLineClickListener> {

    @Override
    public void bind(View view, DateTopLineClickListener clickListener) {
        super.bind(view, clickListener);
    }
}
