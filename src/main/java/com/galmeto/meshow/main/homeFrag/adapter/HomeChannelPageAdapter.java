/*
 * Home-channel adapter that reuses the parent's row building and rendering, reports only room rows
 * (type 4) from createViewTypes, and answers the pinned-section list's queries so that no row type
 * is ever pinned.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.util.widget.PinnedSectionListView;

public class HomeChannelPageAdapter extends CommonChannelPageAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final String logTag5 = HomeChannelPageAdapter.class.getSimpleName();


    public HomeChannelPageAdapter(Context context) {
        super(context);

    }

    @Override
    public boolean isPinnedViewType(int type) {
        return false;
    }

    @Override
    protected int[] createViewTypes() {
        // 房间行
        return new int[]{4};
    }

    public void configurePinnedView(View pinnedView) {

    }

    public int getPinnedSectionType() {
        return 0;
    }
}
