/*
 * Horizontal gift pop variant whose tab step shows the price view and hides the tab row, and does
 * nothing when either view is null.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PushHoriGiftPop extends HoriRoomGiftPop {

    @Override
    protected void showTabs(TextView price, LinearLayout tabLayout) {
        if(price!=null&&tabLayout!=null){
            price.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }
    }
}
