/*
 * Variant of PushBottomMorePop that keeps the parent's constructor arguments and view handling. It
 * swaps in the live_buy_push_bottom_more layout through createContentView and reports
 * isFeatureEnabled as false.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class LiveBuyPushBottomMore extends PushBottomMorePop {
    public LiveBuyPushBottomMore(Context context, View scrollTo,
                                 RoomListener.LiveBuyPushBottomLineClickListener listener, boolean disableToolAction, boolean disableSocialAction) {
        super(context, scrollTo, listener, disableToolAction, disableSocialAction);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.live_buy_push_bottom_more, null);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    /**
     * Returns false for every instance, whatever disable flags were passed to the constructor.
     */
    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }
}
