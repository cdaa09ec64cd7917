/*
 * Vertical gift pop variant whose redemption-entry step shows the balance text and hides the count
 * layout. Until both views exist, the step does nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class PushVertGiftPop extends VertRoomGiftPop {
    public PushVertGiftPop(Context context, View clickView) {
        super(context, clickView);
    }

    @Override
    protected void showRedemptionEntry() {
        if(balanceText!=null&&countLayout!=null){
            balanceText.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
        }
    }

}
