package com.galmeto.meshow.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

/**
 * Tab host of the main screen: one fragment per tab, shown in the content container. The tab
 * views are drawn by NavigationTabBar, so the host's own tab widget stays hidden.
 */
public class KKFragmentTabHost extends FragmentTabHost {

    public KKFragmentTabHost(Context context) {
        super(context);
    }

    public KKFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        getTabWidget().setVisibility(View.GONE);
    }
}
