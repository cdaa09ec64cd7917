package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

/**
 * Click listener that only dismisses the order tip; manager must be set before the first click.
 */
class LiveBuyBottomLineManager$2 implements android.view.View.OnClickListener {

    LiveBuyBottomLineManager manager;

    @Override
    public void onClick(View view) {
        manager.dismissOrderTip();
    }
}
