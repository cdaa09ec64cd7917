/*
 * Plain channel page that uses ChannelModel with the base list flow. It adds a factory that also
 * sets the cdn state, and a layout change when the host is SectionRoomListActivity.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.SectionRoomListActivity;
import com.galmeto.meshow.main.homeFrag.adapter.HomeChannelPageAdapter;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.m.ChannelModel;
import com.galmeto.meshow.room.struct.ColumnItem;

public class ChannelFragment extends BaseChannelFragment<ChannelModel, HomeChannelPageAdapter> implements ChannelInterface.IView {

    /**
     * A refreshCount of 0 is stored as -2 and any other value as 0. The cdn value becomes the
     * cdnState used by every list request.
     */
    public static BaseHomeSonFragment newInstance3(int channel, ColumnItem.cdnState cdn, int refreshCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_chanel", channel);
        ChannelFragment fragment = new ChannelFragment();
        fragment.channelId = channel;
        fragment.cdnState = cdn;
        fragment.refreshCount = refreshCount == 0 ? -2 : 0;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewReady(View root, @Nullable Bundle savedInstanceState) {
        super.onViewReady(root, savedInstanceState);
        // Inside SectionRoomListActivity the bottom margin of refresh_root is cleared; other hosts
        // keep the layout's margin. The cast needs refresh_root's parent to supply margin layout
        // params, otherwise it throws ClassCastException.
        if (getContext() instanceof SectionRoomListActivity) {
            View refreshRootView = findViewInRoot(R.id.refresh_root);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) refreshRootView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            refreshRootView.setLayoutParams(layoutParams);
        }
    }
}
