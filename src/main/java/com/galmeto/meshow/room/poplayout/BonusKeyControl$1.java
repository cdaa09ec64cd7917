package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

/**
 * Amount picker: clears all four options, marks the tapped one, and sets selectedAmount to the
 * value it shows in its id.
 */
class BonusKeyControl$1 implements View.OnClickListener {
    BonusKeyControl control;

    @Override
    public void onClick(View v) {
        control.amountView0.setSelected(false);
        control.amountView1.setSelected(false);
        control.amountView2.setSelected(false);
        control.amountView3.setSelected(false);
        control.amountView0.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
        control.amountView1.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
        control.amountView2.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
        control.amountView3.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
        // An unmatched id clears every mark but leaves selectedAmount as it was, so the total
        // below still uses the old amount.
        int amount = v.getId();
        if (amount == R.id.bonus_amount_1000) {
            control.amountView0.setSelected(true);
            control.amountView0.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
            control.selectedAmount = 1000;
        } else if (amount == R.id.bonus_amount_10000) {
            control.amountView1.setSelected(true);
            control.amountView1.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
            control.selectedAmount = 10000;
        } else if (amount == R.id.bonus_amount_30000) {
            control.amountView2.setSelected(true);
            control.amountView2.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
            control.selectedAmount = 30000;
        } else if (amount == R.id.bonus_amount_100000) {
            control.amountView3.setSelected(true);
            control.amountView3.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
            control.selectedAmount = 100000;
        }
        // Refreshed on each tap since the deduction floor in computeTotal depends on
        // selectedAmount.
        control.totalText.setText(Util.formatNumber2(control.computeTotal()) + ResourceUtil.getStringByName("kk_money"));
    }
}
