package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.meshow.room.GuideListener;

/**
 * Keeps the bound root view and listener so subclasses and the guide click handlers can reach
 * them.
 */
public class GuideTopLineView<T extends GuideListener> extends BaseTopLineView<T> {
    protected View rootView8;
    T listener;
    RelativeLayout tipLayout;

    @Override
    public boolean hideGuide() {
        return super.hideGuide();
    }

    @Override
    public void bind(View rootView, T listener) {
        super.bind(rootView, listener);
        // Stored after the base bind so both fields match the latest call.
        this.rootView8 = rootView;
        this.listener = listener;
    }
}
