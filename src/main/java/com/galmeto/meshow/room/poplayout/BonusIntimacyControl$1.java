package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.room.R;

/**
 * Scope picker: clears all four options, then marks the tapped one and stores its index, 0 to 3,
 * in selectedScope.
 */
class BonusIntimacyControl$1 implements View.OnClickListener {
    BonusIntimacyControl control;

    @Override
    public void onClick(View v) {
        control.scopeView0.setSelected(false);
        control.scopeView1.setSelected(false);
        control.scopeView2.setSelected(false);
        control.scopeView3.setSelected(false);
        control.scopeView0.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
        control.scopeView1.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
        control.scopeView2.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
        control.scopeView3.setBackgroundResource(R.drawable.kk_red_packet_option_normal);
        // An id matching none of the four leaves every option unmarked and keeps the previous
        // selectedScope. Scope is not part of computeTotal, so the total text is not refreshed
        // here.
        int scope = v.getId();
        if (scope == R.id.bonus_scope_0) {
            control.scopeView0.setSelected(true);
            control.scopeView0.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
            control.selectedScope = 0;
        } else if (scope == R.id.bonus_scope_1) {
            control.scopeView1.setSelected(true);
            control.scopeView1.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
            control.selectedScope = 1;
        } else if (scope == R.id.bonus_scope_2) {
            control.scopeView2.setSelected(true);
            control.scopeView2.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
            control.selectedScope = 2;
        } else if (scope == R.id.bonus_scope_3) {
            control.scopeView3.setSelected(true);
            control.scopeView3.setBackgroundResource(R.drawable.kk_red_packet_option_selected);
            control.selectedScope = 3;
        }
    }
}
