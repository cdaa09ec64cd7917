package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.RedPacketConfigInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.room.R;

/**
 * Panel state shared with the listener classes, which read and write these fields directly;
 * selectedAmount and selectedScope stay 0 until an option is tapped.
 */
public class BonusIntimacyControl {
    Context context;
    private CustomProgressDialog progressDialog;
    TextView scopeView0, scopeView1, scopeView2, scopeView3;
    int selectedAmount;
    int selectedScope;
    long targetUserId;
    RedPacketConfigInfo config;
    boolean deductEnabled;
    boolean useFixedBonus;
    int roomId;
    TextView amountView0;
    TextView amountView1;
    TextView amountView2;
    TextView amountView3;
    SwitchButton sendSwitch;
    static int minAmount = 1000;
    String greeting;
    SwitchButton extraSwitch;
    TextView totalText;
    RoomPopStack popStack;

    /**
     * Sender's cost is the amount minus the deduction, floored at 0, plus the optional fixed and
     * extra costs. Example: 10000 with deductAmount 3000 gives 7000, and with deductAmount 15000
     * gives 0.
     */
    final Long computeTotal() {
        long base = deductEnabled && config != null ? (selectedAmount >= config.deductAmount ? selectedAmount - config.deductAmount : 0) : selectedAmount;
        if (useFixedBonus) base += config.fixedBonusCost;
        if (extraSwitch != null && extraSwitch.isChecked()) base += config.extraCost;
        return base;
    }

    final void showRechargeDialog() {
        new KKDialog.Builder(this.context)
                .setMessage(R.string.kk_money_not_enough).setPositiveButton(R.string.kk_recharge, dialog -> {
            goToRecharge(dialog);
        }).create().show();
    }

    final void dismissProgress() {
        // Does nothing if the dialog was never built or is already closed.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }


    /**
     * Built once and reused; back cancels it, an outside touch does not.
     */
    private void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.kk_loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
    }

    final void showProgress() {
        ensureProgressDialog(); progressDialog.show();
    }

    /**
     * randomMin is inclusive and randomMax exclusive, so 10 and 20 give 10 to 19.
     */
    final int randomAmount() {
        if (config != null && config.randomMax > 0)
            return config.randomMin + (int) (Math.random() * (config.randomMax - config.randomMin));
        // without a configured range: 5..49
        return (int) (Math.random() * 45) + 5;
    }

    private void goToRecharge(KKDialog dialog) {
        CommonSetting.getInstance().setRechargePage("18");
        Long[] tid = {targetUserId};
        int wCode = -11;
        HttpMessageDump.getInstance().sendNow(wCode, tid);
    }
}
